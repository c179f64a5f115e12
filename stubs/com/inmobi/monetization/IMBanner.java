package com.inmobi.monetization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the InMobi SDK's banner view; there is no ad network here. It shows nothing, and
 * every load answers "no fill" to its listener on the main thread after a network-like delay.
 */
public class IMBanner extends FrameLayout {

	private static final long ROUND_TRIP_MILLIS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMBannerListener listener;

	private final Runnable noFill = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
		}
	};

	public IMBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMBannerListener(IMBannerListener bannerListener) {
		listener = bannerListener;
	}

	public void loadBanner() {
		handler.removeCallbacks(noFill);
		// Never fetches an ad, unlike InMobi: always reports NO_FILL one second later.
		handler.postDelayed(noFill, ROUND_TRIP_MILLIS);
	}

	public void stopLoading() {
		handler.removeCallbacks(noFill);
	}
}
