package com.directtap;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DirectTap ad SDK; there is no ad network here. Its ad server is a plain local
 * file named by the system property {@value #INVENTORY}: one ad a line, its fields separated by
 * tabs: name, description, category, rating, image URL, package.
 */
public class DirectTap {

	public static final String INVENTORY = "directtap.inventory";

	public static class Starter {

		public Starter(Activity activity, String applicationCode) {
		}

		public Starter setTestMode(boolean testMode) {
			return this;
		}

		public void start() {
		}
	}

	/** Asks for ads; the activity itself is the DirectTapAdGroupListener that is answered. */
	public static class AdsRectangle {

		private final Activity activity;
		private int adNumber;

		public AdsRectangle(Activity activity) {
			this.activity = activity;
		}

		public AdsRectangle setAdNumber(int adNumber) {
			this.adNumber = adNumber;
			return this;
		}

		/**
		 * Answers on the main thread with up to adNumber ads whose app is not installed; error 0
		 * when there are no ads, error 2 when every ad's app is installed.
		 */
		public void get() {
			final List<DirectTapAd> ads = new ArrayList<DirectTapAd>();
			int error = 0;
			for (String[] fields : readInventory()) {
				if (isInstalled(fields[5]))
					error = 2;
				else if (ads.size() < adNumber)
					ads.add(new DirectTapAd(activity, fields));
			}
			final int failure = error;
			final DirectTapAdGroupListener listener = (DirectTapAdGroupListener) activity;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (ads.isEmpty())
						listener.onFailedToReceiveAds(failure);
					else
						listener.onReceiveAds(new DirectTapAdGroup(ads));
				}
			});
		}

		private boolean isInstalled(String packageName) {
			try {
				activity.getPackageManager().getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		private static List<String[]> readInventory() {
			List<String[]> lines = new ArrayList<String[]>();
			String path = System.getProperty(INVENTORY);
			if (path == null)
				return lines;
			try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t");
					if (fields.length == 6)
						lines.add(fields);
				}
			} catch (IOException e) {
				// no server, no ads
			}
			return lines;
		}
	}
}
