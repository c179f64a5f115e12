package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad listener: the callbacks the app overrides. */
public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
