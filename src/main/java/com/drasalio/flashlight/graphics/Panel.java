/*
 * Shows the LED sign as a SurfaceView that registers itself for its own surface callbacks. Each
 * created surface gets a new TextThread, started with the static stop flag cleared, and each
 * destroyed surface raises that flag and waits for the thread to end.
 */
package com.drasalio.flashlight.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The LED sign's surface. A TextThread draws on it from the moment the surface is created until it
 * is destroyed.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback {

	private TextThread thread;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new TextThread(this);
		// shouldStop is static, so a thread stopped earlier would stop this one too.
		thread.stopSafely(false);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface must not be drawn on once this returns.
		thread.stopSafely(true);
		// Only a finished join clears retry; an interrupt just loops, so the method never returns
		// while the thread may still draw.
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again
			}
		}
	}
}
