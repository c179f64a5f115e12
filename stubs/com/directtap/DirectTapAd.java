package com.directtap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for one DirectTap ad, read from the stand-in's inventory file. */
public class DirectTapAd {

	private final Activity activity;
	private final String[] fields;

	DirectTapAd(Activity activity, String[] fields) {
		this.activity = activity;
		this.fields = fields;
	}

	public String getName() {
		return fields[0];
	}

	public String getDescription() {
		return fields[1];
	}

	public String getCategory() {
		return fields[2];
	}

	public String getRating() {
		return fields[3];
	}

	/** Null for an ad whose inventory line leaves the image empty. */
	public String getImageUrl() {
		return fields[4].isEmpty() ? null : fields[4];
	}

	/** Reports the tap by opening the advertised app's store page. */
	public void tap() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fields[5])));
	}
}
