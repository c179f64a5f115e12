/*
 * Tests the screen light, WindowActivity, under Robolectric. Each test opens the activity with the
 * system brightness preset to 120. It reads the light's colour from the ColorDrawable behind
 * brightBack, and the brightness from the bright_per label and the window attributes. drag sends a
 * whole touch gesture through the activity. colorsSeen and awaitWhite poll in real time and run
 * the main looper between samples, so the blink thread's posted work can show.
 */
package com.drasalio.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WindowActivityTest {

	private ActivityController<WindowActivity> controller;
	private WindowActivity activity;
	private View background;
	private TextView label;
	private ContentResolver resolver;

	@Before
	public void open() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A value below 255 lets the first test see the activity raise it and see pause put it
		// back.
		Settings.System.putInt(resolver, "screen_brightness", 120);
		controller = Robolectric.buildActivity(WindowActivity.class).setup();
		activity = controller.get();
		background = activity.findViewById(R.id.brightBack);
		label = (TextView) activity.findViewById(R.id.bright_per);
	}

	@Test
	public void opensWhiteAtFullBrightnessAndRestoresTheSystemBrightness() throws Exception {
		assertEquals(Color.WHITE, color());
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("100%", label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(255, Settings.System.getInt(resolver, "screen_brightness"));

		// Three seconds of looper time run the delayed hiding of the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, label.getVisibility());

		controller.pause();
		assertEquals(120, Settings.System.getInt(resolver, "screen_brightness"));
	}

	@Test
	public void horizontalDragSetsTheBrightnessDownToTenPercent() {
		// One move 30 px to the left lowers 100% to 98%. The second drag goes a further 600 px
		// left, and the test expects the value to stop at 10%.
		drag(200, 100, -30, 0, 1);
		assertEquals("98%", label.getText().toString());
		assertEquals(0.98f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		drag(170, 100, -10, 0, 60);
		assertEquals("10%", label.getText().toString());
		assertEquals(0.10f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void verticalDragStepsTheColourAndSwitchesTheBadge() {
		TextView badge = label;
		// Traced: 15 px down takes green from 255 to 230, and two more moves of 12 px take it to
		// 180. Meanwhile the badge turns from white text on ic_light_bg_2 to black text on
		// ic_light_bg_1.
		drag(100, 100, 0, 15, 1);
		assertEquals(Color.rgb(255, 230, 255), color());
		assertEquals(Color.WHITE, badge.getCurrentTextColor());
		assertEquals(R.drawable.ic_light_bg_2, shadowOf(badge.getBackground()).getCreatedFromResId());

		drag(100, 115, 0, 12, 2);
		assertEquals(Color.rgb(255, 180, 255), color());
		assertEquals(Color.BLACK, badge.getCurrentTextColor());
		assertEquals(R.drawable.ic_light_bg_1, shadowOf(badge.getBackground()).getCreatedFromResId());
	}

	@Test
	public void sliderBlinksTheLightAndZeroKeepsItSteady() throws Exception {
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek);
		seek.setProgress(10);
		// Progress 10 makes the light alternate between two colours within one second.
		assertEquals(2, colorsSeen(1000).size());

		seek.setProgress(0);
		// The thread may be in its dark half when progress drops to 0, so the test waits for white
		// before checking that the colour holds.
		awaitWhite();
		Set<Integer> steady = colorsSeen(300);
		assertEquals(1, steady.size());
		assertTrue(steady.contains(Color.WHITE));
	}

	@Test
	public void buttonTurnsTheLightOffAndOn() throws Exception {
		View button = activity.findViewById(R.id.FlashOnOff);
		View seek = activity.findViewById(R.id.seek);
		button.performClick();
		assertEquals(Color.BLACK, color());
		assertEquals(View.GONE, seek.getVisibility());
		assertEquals(R.drawable.btn_screen_selector, shadowOf(button.getBackground()).getCreatedFromResId());

		button.performClick();
		awaitWhite();
		assertEquals(View.VISIBLE, seek.getVisibility());
		assertEquals(R.drawable.btn_screen_selector_white, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void leavingStopsTheBlinkAndRecyclesTheViews() throws Exception {
		((SeekBar) activity.findViewById(R.id.seek)).setProgress(10);
		controller.pause().stop().destroy();
		// The root's children are gone after destroy. The 100 ms sleep and the looper run then let
		// anything the blink thread posted land before the colour must hold still for 300 ms.
		assertEquals(0, ((android.view.ViewGroup) background).getChildCount());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, colorsSeen(300).size());
	}

	private int color() {
		return ((ColorDrawable) background.getBackground()).getColor();
	}

	/** Waits for the blink thread to light the screen. */
	private void awaitWhite() throws InterruptedException {
		// Tries 400 times at 5 ms, about two seconds, before the assertion fails.
		for (int i = 0; i < 400 && color() != Color.WHITE; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Color.WHITE, color());
	}

	/** Colours the light shows while the blink thread runs for the given time. */
	private Set<Integer> colorsSeen(long millis) throws InterruptedException {
		Set<Integer> colors = new HashSet<Integer>();
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			// A missing background is recorded as 0, so a cleared drawable counts as a colour of
			// its own.
			colors.add(background.getBackground() == null ? 0 : color());
		}
		return colors;
	}

	/** A touch down at (x, y), then the given number of moves by (dx, dy) each, then up. */
	private void drag(float x, float y, float dx, float dy, int moves) {
		// Every event carries the same time and an absolute position: drag(200, 100, -30, 0, 1)
		// sends down at 200, a move to 170 and up at 170.
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= moves; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x + moves * dx, y + moves * dy, 0));
	}
}
