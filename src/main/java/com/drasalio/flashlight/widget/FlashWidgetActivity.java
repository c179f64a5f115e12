/*
 * Home-screen widget provider that switches the torch by starting and stopping FlashWidgetService.
 * A static on/off flag, shared by every instance in the process, decides which icon is drawn and
 * which broadcast action the button sends. Each tap therefore flips the state and redraws the
 * widget through onUpdate. Disabling the last widget resets the flag and stops the service.
 */
package com.drasalio.flashlight.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.drasalio.flashlight.R;

public class FlashWidgetActivity extends AppWidgetProvider {

	private static Camera mCamera;
	/**
	 * 0 means off and 1 means on. It is static because the framework creates a new provider
	 * instance for each broadcast it delivers.
	 */
	private static int flashControl;
	private Intent intent;
	private RemoteViews views = null;

	private ComponentName flashWidget;

	private static final String ACTION_FLASH_ON = "com.flashlight.widget.ON";
	private static final String ACTION_FLASH_OFF = "com.flashlight.widget.OFF";

	@Override
	public void onDisabled(Context context) {
		flashControl = 0;
		Intent startintent = new Intent(context, FlashWidgetService.class);
		context.stopService(startintent);
		super.onDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.e("Widget State", "onUpdate");
		flashWidget = new ComponentName(context, FlashWidgetActivity.class);
		views = new RemoteViews(context.getPackageName(), R.layout.widget);
		if (flashControl == 0) {
			views.setImageViewResource(R.id.widgetbutton, R.drawable.flash_widget);
			intent = new Intent(ACTION_FLASH_ON);
		} else if (flashControl == 1) {
			views.setImageViewResource(R.id.widgetbutton, R.drawable.flash_widget_s);
			intent = new Intent(ACTION_FLASH_OFF);
		}
		PendingIntent onPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widgetbutton, onPendingIntent);
		appWidgetManager.updateAppWidget(flashWidget, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Widget State", "onReceive");
		final String action = intent.getAction();
		if (action.equals(ACTION_FLASH_ON)) {
			Log.e("Flash state", intent.getAction());
			// The flag is set before the service starts so that the redraw below shows the lit
			// icon.
			flashControl = 1;
			try {
				// Opening the camera once checks that it is available before the service takes it
				if (mCamera == null) {
					mCamera = Camera.open();
					releaseCamera();
				}
				Intent startintent = new Intent(context, FlashWidgetService.class);
				context.startService(startintent);
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				// Redraws every placed instance of this widget with the new state.
				this.onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, FlashWidgetActivity.class)));
			} catch (Exception e) {
				// The service was not started, so the state goes back to off.
				flashControl = 0;
				Toast.makeText(context, R.string.msg_camera_framework_bug, Toast.LENGTH_SHORT).show();
				Log.e("Flash state", "Flash ON Exception");
			}
		}

		else if (action.equals(ACTION_FLASH_OFF)) {
			Log.e("Flash state", intent.getAction());
			// The state becomes off first; the service's onDestroy releases the camera it holds.
			flashControl = 0;
			try {
				if (mCamera != null) {
					releaseCamera();
				}
				Intent startintent = new Intent(context, FlashWidgetService.class);
				startintent.putExtra("state", action);
				context.stopService(startintent);
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				this.onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, FlashWidgetActivity.class)));
			}

			catch (Exception e) {
				Toast.makeText(context, R.string.msg_camera_framework_bug, Toast.LENGTH_SHORT).show();
				Log.e("Flash state", "Flash OFF Exception");
			}
		} else
			super.onReceive(context, intent);

	}

	/**
	 * Clearing the static reference lets the next ON broadcast open the camera again.
	 */
	private void releaseCamera() {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}
}
