/*
 * Saves a picture of each launcher screen. main runs the one test through JUnitCore, prints the
 * trace of each failure and exits with 0 on success and 1 otherwise. The test asks the package
 * manager for the activities that answer the launcher intent and builds each through create, start
 * and resume. It then runs pending main-thread work, draws the window's decor view into a bitmap,
 * writes it as a PNG named after the class and prints the file's path.
 */
package com.drasalio.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone's launcher does, under Robolectric: each launcher activity of the
 * manifest is started, and what its window shows is written to a PNG under target/. The README's
 * start command runs it; the tests do not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		// Set before runClasses so Robolectric sees it when the runner starts.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			String name = info.activityInfo.name;
			// A copy of the launcher intent naming this class is handed to the activity as its
			// starting intent.
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
					new Intent(launcher).setClassName(app, name)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View window = activity.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			// For com.drasalio.flashlight.WindowActivity this gives target/WindowActivity.png; the
			// target directory must already exist, as FileOutputStream makes no directories.
			File file = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file.getAbsolutePath());
		}
	}
}
