package com.inmobi.commons;

import android.content.Context;

/** Stand-in for the InMobi SDK's entry point; there is no ad network here to initialize. */
public class InMobi {

	/**
	 * Does nothing here, unlike InMobi's setup.
	 */
	public static void initialize(Context context, String appId) {
	}
}
