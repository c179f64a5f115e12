/*
 * Tests the LED sign by running TextThread on the test thread against screen. screen hands out a
 * fresh bitmap canvas for each frame and sets the static shouldStop once framesWanted frames are
 * posted, so run returns after exactly that many. open types "I" in pure green at speed 3 with no
 * blink. textIn finds the green text's bounds in a frame. The static i, j and shouldStop are
 * shared by all TextThreads, so each run first clears the flag.
 */
package com.drasalio.flashlight.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.drasalio.flashlight.R;
import com.drasalio.flashlight.led.VerticalscrollView;
import com.drasalio.flashlight.surfaceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LedSignTest {

	private static final int WIDTH = 400, HEIGHT = 100;

	private surfaceActivity activity;
	/** Each frame drawn, as the device's surface would show it. */
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private int framesWanted;

	/** Stands in for the device's surface: a canvas on a bitmap, kept after each frame. */
	private final SurfaceHolder screen = new SurfaceHolder() {
		private Bitmap bitmap;

		public Canvas lockCanvas() {
			// A new bitmap for each frame keeps every posted frame exactly as drawn.
			bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			frames.add(bitmap);
			if (frames.size() == framesWanted)
				TextThread.shouldStop = true;
		}

		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Surface getSurface() { return null; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
	};

	@Before
	public void open() {
		activity = Robolectric.buildActivity(surfaceActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.led_input)).setText("I");
		progress(R.id.led_red, 0);
		progress(R.id.led_green, 255);
		progress(R.id.led_blue, 0);
		progress(R.id.led_speed, 3);
		progress(R.id.led_blink, 0);
	}

	@Test
	public void panelRunsTheTextThreadWhileItsSurfaceLives() throws Exception {
		Panel panel = (Panel) ((ViewGroup) activity.findViewById(R.id.led_sign)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(panel).getFakeSurfaceHolder();
		// Raising the flag first shows that surfaceCreated clears it.
		TextThread.shouldStop = true;
		// Robolectric's holder creates no surface, so the callbacks Panel registered are called by
		// hand.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		assertTrue(textThreadRuns());
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		assertFalse(textThreadRuns());
	}

	private static boolean textThreadRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof TextThread && thread.isAlive())
				return true;
		return false;
	}

	@Test
	public void textIsDrawnInItsColourAndMovesWithItsDirectionAndSpeed() {
		direction(R.id.led_stop);
		Rect text = textIn(draw(1).get(0));
		// With direction stop the text sits centred, its middle within 3 px of 200.
		assertEquals(WIDTH / 2, text.centerX(), 3);

		direction(R.id.led_right);
		List<Bitmap> moving = draw(20);
		// At speed 3 the text moves 5 px per frame, and i ends at 100, twenty frames of 5.
		assertEquals(5, textIn(moving.get(19)).left - textIn(moving.get(18)).left);
		assertEquals(100, TextThread.i);

		direction(R.id.led_left);
		moving = draw(20);
		assertEquals(-5, textIn(moving.get(19)).left - textIn(moving.get(18)).left);

		direction(R.id.led_down);
		draw(3);
		// Three frames move j to 6 downward and to -6 upward.
		assertEquals(6, TextThread.j);

		direction(R.id.led_up);
		draw(3);
		assertEquals(-6, TextThread.j);
	}

	@Test
	public void textWrapsAroundWhenItLeavesTheSign() {
		direction(R.id.led_right);
		TextThread thread = new TextThread(panel());
		// Set after the constructor, so the run starts from this far position. One frame past
		// WIDTH + 200 brings i back to 0, and one frame above -3 times the height brings j to 0.
		TextThread.i = WIDTH + 200;
		run(thread, 1);
		assertEquals(0, TextThread.i);

		direction(R.id.led_up);
		thread = new TextThread(panel());
		TextThread.j = -3 * HEIGHT;
		run(thread, 1);
		assertEquals(0, TextThread.j);
	}

	@Test
	public void blinkBlacksOutTheSecondHalfOfItsCycle() {
		direction(R.id.led_stop);
		for (Bitmap frame : draw(12))
			assertFalse(textIn(frame).isEmpty());

		progress(R.id.led_blink, 2);
		// Frame 0 is left out of the count; of the next twelve, six must be dark.
		List<Bitmap> blinking = draw(13);
		int dark = 0;
		for (Bitmap frame : blinking.subList(1, 13))
			if (textIn(frame).isEmpty())
				dark++;
		assertEquals(6, dark);
	}

	@Test
	public void scrollViewSnapsToTheSignOrTheOptions() {
		VerticalscrollView scroll = (VerticalscrollView) activity.findViewById(R.id.led_scroll);
		int page = scroll.getMaxHeightLayout(activity);

		// A fling finishes on the page it heads for. A touch held still for 500 ms snaps to the
		// nearer stop, so a third of the way goes back to 0 and two thirds goes on to the options.
		scroll.scrollTo(0, page / 3);
		scroll.fling(1000);
		assertEquals(page, settled(scroll));
		scroll.scrollTo(0, page * 2 / 3);
		scroll.fling(-1000);
		assertEquals(0, settled(scroll));

		scroll.scrollTo(0, page / 3);
		scroll.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.onTouchEvent(android.view.MotionEvent.obtain(0, 500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(0, settled(scroll));
		scroll.scrollTo(0, page * 2 / 3);
		scroll.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.onTouchEvent(android.view.MotionEvent.obtain(0, 500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(page, settled(scroll));
	}

	private int settled(VerticalscrollView scroll) {
		// Runs about 1.6 s of 16 ms frames and lets the scroller advance at each.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			scroll.computeScroll();
		}
		return scroll.getScrollY();
	}

	private Panel panel() {
		// Panel's constructor calls getHolder().addCallback, which reaches screen's empty
		// addCallback, so this panel receives no surface callbacks.
		return new Panel(activity, null) {
			@Override
			public SurfaceHolder getHolder() {
				return screen;
			}
		};
	}

	private List<Bitmap> draw(int count) {
		return run(new TextThread(panel()), count);
	}

	private List<Bitmap> run(TextThread thread, int count) {
		frames.clear();
		framesWanted = count;
		thread.stopSafely(false);
		// Calling run rather than start draws the frames synchronously and returns when screen
		// raises the flag.
		thread.run();
		// Copied because the next run clears frames.
		return new ArrayList<Bitmap>(frames);
	}

	/** Where the frame shows the text's green; empty where it shows none. */
	private static Rect textIn(Bitmap frame) {
		Rect found = new Rect();
		for (int x = 0; x < frame.getWidth(); x++)
			for (int y = 0; y < frame.getHeight(); y++)
				if (frame.getPixel(x, y) == Color.GREEN) {
					// An empty Rect's union would stretch it to include its 0,0 corner, so the
					// first green pixel sets the bounds.
					if (found.isEmpty())
						found.set(x, y, x + 1, y + 1);
					found.union(x, y);
				}
		return found;
	}

	private void progress(int id, int value) {
		((SeekBar) activity.findViewById(id)).setProgress(value);
	}

	private void direction(int id) {
		((RadioGroup) activity.findViewById(R.id.led_direct)).check(id);
	}
}
