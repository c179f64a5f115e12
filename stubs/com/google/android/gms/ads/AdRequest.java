package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad request; there is no ad network here. */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_NO_FILL = 3;
	/** How long the stand-in's answer takes, like a network round trip. */
	public static final long ROUND_TRIP_MILLIS = 1000;

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			// Ignored here; AdMob registers this test device.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
