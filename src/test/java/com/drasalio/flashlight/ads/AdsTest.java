/*
 * Tests the app's ads under Robolectric: the banner row of WindowActivity and the ad list of
 * metapsActivity. DirectTap fills the list from an inventory file whose path inventory puts in a
 * system property. Each line holds six tab-separated fields: title, description, category, rating,
 * image URI and package. A row shows the image as child 0 and the four texts as children 1 to 4.
 * awaitImage alternates sleeping with running the main looper until a picture shows.
 */
package com.drasalio.flashlight.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.directtap.DirectTap;
import com.drasalio.flashlight.R;
import com.drasalio.flashlight.WindowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bannerFallsBackFromAdMobToInMobiAndBack() {
		WindowActivity activity = Robolectric.buildActivity(WindowActivity.class).setup().get();
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.AddMobLayout);
		View banner = activity.findViewById(R.id.banner);
		// The AdMob view is the second child of AddMobLayout.
		View adMob = ads.getChildAt(1);
		assertEquals(View.VISIBLE, adMob.getVisibility());

		// After one second AdMob gives way to the banner, and one more second brings it back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, adMob.getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, adMob.getVisibility());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void recommendOpensTheAdListAndATapAsksForTwoMore() throws Exception {
		// One 4 by 4 PNG serves as every ad's image.
		File image = icon();
		inventory("One\tFirst ad\tGames\t4.5\t" + image.toURI() + "\tcom.example.one",
				"Two\tSecond ad\tTools\t3.0\t" + image.toURI() + "\tcom.example.two",
				"Three\tThird ad\tNews\t2.0\t" + image.toURI() + "\tcom.example.three");

		WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
		window.findViewById(R.id.recommand).performClick();
		Intent started = shadowOf(window).getNextStartedActivity();
		assertEquals(metapsActivity.class.getName(), started.getComponent().getClassName());

		// The intent the recommend button started is reused, so the list opens the same way.
		metapsActivity activity = Robolectric.buildActivity(metapsActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(activity);
		assertEquals(3, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("One", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("First ad", ((TextView) row.getChildAt(2)).getText().toString());
		assertEquals("Games", ((TextView) row.getChildAt(3)).getText().toString());
		assertEquals("4.5", ((TextView) row.getChildAt(4)).getText().toString());
		awaitImage((ImageView) row.getChildAt(0));

		// Tapping position 1 opens the market page of the second ad's package; once the looper
		// runs, the adapter holds 2 entries.
		list.performItemClick(row, 1, 0);
		assertEquals("market://details?id=com.example.two", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void noAdsAndOnlyInstalledAdsLeaveTheListEmpty() throws Exception {
		// An image URI that names no file still leaves its ad listed.
		inventory("One\tFirst ad\tGames\t4.5\tfile:/none.png\tcom.example.one");
		ActivityController<metapsActivity> controller = Robolectric.buildActivity(metapsActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(controller.get());
		assertEquals(1, list.getAdapter().getCount());

		inventory();
		// The test expects a pause and resume to pick up the changed inventory.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());

		// An ad for this app's own package is not listed.
		inventory("Self\tThis app\tTools\t5.0\tfile:/none.png\tcom.drasalio.flashlight");
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aRecycledRowKeepsNoImageOfItsEarlierAd() throws Exception {
		inventory("One\tFirst ad\tGames\t4.5\t" + icon().toURI() + "\tcom.example.one",
				"Two\tSecond ad\tTools\t3.0\t\tcom.example.two");
		metapsActivity activity = Robolectric.buildActivity(metapsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(activity);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// Row 0's view is reused for position 1 while its download may still be running.
		list.getAdapter().getView(1, row, list);
		// The downloads run in turn, so once another row shows the image the first one has ended.
		awaitImage((ImageView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0));
		// The recycled row must hold a BitmapDrawable with no bitmap rather than the first ad's
		// picture.
		assertNull(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
	}

	/** Waits for the image download to show its picture. */
	private static void awaitImage(ImageView image) throws InterruptedException {
		// At most 100 tries of 20 ms, about two seconds.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(image.getDrawable());
	}

	private File icon() throws Exception {
		File image = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return image;
	}

	private void inventory(String... ads) throws Exception {
		File file = File.createTempFile("ads", ".txt", folder.getRoot());
		// Files.write puts each ad on its own line in UTF-8, and no ads give an empty file.
		Files.write(file.toPath(), java.util.Arrays.asList(ads));
		System.setProperty(DirectTap.INVENTORY, file.getPath());
	}

	private static ListView list(metapsActivity activity) {
		// The list is the first child of the content frame.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
