/*
 * Configuration activity shown when a widget is placed; it is used only to allow a single instance
 * of the flashlight widget. It finishes at once, accepting the placement when the provider has at
 * most one widget ID and otherwise deleting the new ID.
 */
package com.drasalio.flashlight.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class WidgetConfigure extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Canceled is the default result, so a launch without extras finishes without adding the
		// widget.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

			AppWidgetManager wm = AppWidgetManager.getInstance(this);

			int[] nWidgetIDs = wm.getAppWidgetIds(new ComponentName(this, FlashWidgetActivity.class));
			int nResult;
			// Only one widget instance is allowed; a second one is rejected and removed
			if (nWidgetIDs.length > 1) {
				nResult = RESULT_CANCELED;
				AppWidgetHost appWidgetHost = new AppWidgetHost(this, 0);
				appWidgetHost.deleteAppWidgetId(mAppWidgetId);
			} else
				nResult = RESULT_OK;

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(nResult, resultValue);
		}
		finish();
	}

}
