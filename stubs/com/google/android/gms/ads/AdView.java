package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view; there is no ad network here. It shows nothing, and
 * every load answers "no fill" to its listener on the main thread after a network-like delay.
 */
public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	private final Runnable noFill = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	};

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.removeCallbacks(noFill);
		// Never fetches an ad, unlike AdMob: always answers no fill after ROUND_TRIP_MILLIS.
		handler.postDelayed(noFill, AdRequest.ROUND_TRIP_MILLIS);
	}

	/** Drops the pending request. */
	public void pause() {
		handler.removeCallbacks(noFill);
	}

	/** Drops the pending request and the listener, so later loads answer nobody. */
	public void destroy() {
		pause();
		listener = null;
	}
}
