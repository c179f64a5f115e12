/*
 * Tests the torch widget, its FlashWidgetService and WidgetConfigure under Robolectric. Two
 * shadows change Robolectric's defaults. TestCamera can be set to fail on open and keeps the
 * camera last opened, so its flash mode can be read. TestAppWidgetManager passes updates sent for
 * a whole provider on to each of its widgets. setUp offers flash modes auto, on, off and torch
 * with the flash off, removes any widget and forgets started services. The widget's image shows
 * its state: flash_widget when off, flash_widget_s when on.
 */
package com.drasalio.flashlight.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.drasalio.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FlashWidgetTest.TestCamera.class, FlashWidgetTest.TestAppWidgetManager.class })
public class FlashWidgetTest {

	/** Robolectric's widget host, which also takes an update for all of a provider's widgets. */
	@Implements(AppWidgetManager.class)
	public static class TestAppWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Without this, updates sent by provider would reach no widget view that image reads.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Robolectric's camera, which remembers the camera last opened and can fail to open. */
	@Implements(Camera.class)
	public static class TestCamera extends ShadowCamera {
		static boolean broken;
		static Camera last;

		@Implementation
		protected static Camera open() {
			if (broken)
				throw new RuntimeException("Fail to connect to camera service");
			// flashModes also sets this, so last can be that helper's camera until the service
			// opens another.
			return last = ShadowCamera.open();
		}
	}

	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		TestCamera.broken = false;
		flashModes("auto", "on", "off", "torch");
		// No widget is left from an earlier test.
		new FlashWidgetActivity().onDisabled(app);
		shadowOf(app).clearStartedServices();
	}

	@Test
	public void tapTurnsTheTorchOnThroughTheServiceAndTheNotificationTurnsItOff() throws Exception {
		int id = widgets.createWidget(FlashWidgetActivity.class, R.layout.widget);
		assertEquals(R.drawable.flash_widget, image(id));

		widgets.getViewFor(id).findViewById(R.id.widgetbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FlashWidgetService.class.getName(), start.getComponent().getClassName());
		assertEquals(R.drawable.flash_widget_s, image(id));

		ServiceController<FlashWidgetService> service = Robolectric.buildService(FlashWidgetService.class, start);
		// Start flags 0 and start id 1.
		service.create().startCommand(0, 1);
		Camera camera = TestCamera.last;
		// With torch on offer, the service picks torch.
		assertEquals("torch", camera.getParameters().getFlashMode());
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(app.getString(R.string.Notice), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.NoticeOff), notification.extras.getString(Notification.EXTRA_TEXT));

		// Sending the notification's intent stops the service and turns the widget image off.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FlashWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.flash_widget, image(id));
		service.destroy();
		// Destroying the service must release its camera.
		assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
	}

	@Test
	public void serviceFallsBackToOnAndLeavesAFlashThatIsNotOff() {
		flashModes("auto", "on", "off");
		// Without torch on offer, the service falls back to on.
		Robolectric.buildService(FlashWidgetService.class).create().startCommand(0, 1).destroy();
		assertEquals("on", TestCamera.last.getParameters().getFlashMode());

		// A flash found in a mode other than off, here auto, is expected to be left as it is.
		TestCamera.last.getParameters().setFlashMode("auto");
		Robolectric.buildService(FlashWidgetService.class).create().startCommand(0, 1).destroy();
		assertEquals("auto", TestCamera.last.getParameters().getFlashMode());
	}

	@Test
	public void serviceWithoutAFlashRunsAndWithoutACameraTurnsTheWidgetOff() {
		flashModes();
		// TestCamera.last here is flashModes' camera. With no flash-mode parameter, the service
		// must still start and leave the mode null.
		TestCamera.last.getParameters().remove("flash-mode");
		Robolectric.buildService(FlashWidgetService.class).create().startCommand(0, 1).destroy();
		assertNull(TestCamera.last.getParameters().getFlashMode());

		int id = widgets.createWidget(FlashWidgetActivity.class, R.layout.widget);
		// Sent by hand to turn the widget on before the service runs.
		app.sendBroadcast(new Intent("com.flashlight.widget.ON"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.flash_widget_s, image(id));
		TestCamera.broken = true;
		// With the camera broken, the started service turns the widget off and stops itself.
		Robolectric.buildService(FlashWidgetService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.flash_widget, image(id));
		assertEquals(FlashWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void cameraThatFailsToOpenGivesAToastAndNoService() {
		TestCamera.broken = true;
		// Opening fails before any service starts: a toast explains, and a widget placed
		// afterwards still shows off.
		app.sendBroadcast(new Intent("com.flashlight.widget.ON"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.msg_camera_framework_bug), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(R.drawable.flash_widget, image(widgets.createWidget(FlashWidgetActivity.class, R.layout.widget)));
	}

	@Test
	public void onlyOneWidgetIsPlacedAndRemovingItTurnsTheTorchOff() {
		int first = widgets.createWidget(FlashWidgetActivity.class, R.layout.widget);
		// Configuring accepts the first widget and cancels the second.
		assertEquals(Activity.RESULT_OK, configure(first));
		int second = widgets.createWidget(FlashWidgetActivity.class, R.layout.widget);
		assertEquals(Activity.RESULT_CANCELED, configure(second));

		app.sendBroadcast(new Intent("com.flashlight.widget.ON"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.flash_widget_s, image(first));
		// Disabling the provider stops the service, and a widget placed after that starts off.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(app, FlashWidgetActivity.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FlashWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		int again = widgets.createWidget(FlashWidgetActivity.class, R.layout.widget);
		assertEquals(R.drawable.flash_widget, image(again));
	}

	private void flashModes(String... modes) {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes(modes);
		parameters.setFlashMode("off");
		// Released before the service opens the camera itself.
		camera.release();
	}

	private int image(int id) {
		ImageView button = (ImageView) widgets.getViewFor(id).findViewById(R.id.widgetbutton);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private int configure(int id) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// Only create runs, so the result must be set by then.
		return shadowOf(Robolectric.buildActivity(WidgetConfigure.class, intent).create().get()).getResultCode();
	}
}
