/*
 * Started service that holds the camera open, with its flash in torch mode, for as long as it
 * runs. onStartCommand opens the camera if none is held, picks torch or else plain on from the
 * supported modes, and shows a foreground notification. Tapping that notification sends the
 * widget's OFF broadcast, after which the provider stops the service and onDestroy releases the
 * camera. A failed open sends the same OFF broadcast instead.
 */
package com.drasalio.flashlight.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.drasalio.flashlight.R;

import java.util.Collection;

public class FlashWidgetService extends Service {

	private static final String ACTION_FLASH_ON = "com.flashlight.widget.ON";
	private static final String ACTION_FLASH_OFF = "com.flashlight.widget.OFF";

	/**
	 * Static so that a repeated start finds the camera still held and skips reopening it.
	 */
	private static Camera mCamera;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		Camera.Parameters mCameraParameter;
		Resources res = getApplicationContext().getResources();
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				// The camera is in use by another app.
			}
			if (mCamera == null) {
				// No camera could be had: the widget is turned back off, which stops this service.
				sendBroadcast(new Intent(ACTION_FLASH_OFF));
				return START_NOT_STICKY;
			}
		}
		mCameraParameter = mCamera.getParameters();
		mCamera.startPreview();
		// The flash mode is changed only while it reads off; a camera without a flash unit has none.
		if (Camera.Parameters.FLASH_MODE_OFF.equals(mCameraParameter.getFlashMode())) {
			// Torch is preferred and plain on is the fallback.
			String flashMode = findSettableValue(mCameraParameter.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
			if (flashMode != null) {
				mCameraParameter.setFlashMode(flashMode);
				mCamera.setParameters(mCameraParameter);
			}
		}

		// Tapping the notification broadcasts the OFF action to the widget provider
		Intent foreintent = new Intent(ACTION_FLASH_OFF);
		PendingIntent pendIndent = PendingIntent.getBroadcast(this, 0, foreintent, 0);
		NotificationCompat.Builder noty = new NotificationCompat.Builder(this).setContentTitle(res.getString(R.string.Notice)).setSmallIcon(R.drawable.flash_widget_s).setContentText(res.getString(R.string.NoticeOff)).setTicker(res.getString(R.string.Notice)).setAutoCancel(true).setContentIntent(pendIndent);
		// Running in the foreground makes the system much less likely to kill the service and so
		// end the torch.
		startForeground(2000, noty.build());
		return super.onStartCommand(intent, flags, startId);
	}

	private void releaseCamera() {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	/**
	 * Returns the first desired value the device lists, in argument order, or null when the list
	 * is null or holds none of them. With supported [off, on, torch] and desired (torch, on), it
	 * returns torch.
	 */
	private static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
		String result = null;
		if (supportedValues != null) {
			for (String desiredValue : desiredValues) {
				if (supportedValues.contains(desiredValue)) {
					result = desiredValue;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onDestroy();
	}

}
