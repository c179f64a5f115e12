/*
 * Declares one shared string constant, APP_TOKEN, for other code to read.
 */
package com.drasalio.flashlight.ads.adapter;

public interface Contract {

	public static final String APP_TOKEN = "YOUR_APP_TOKEN";
	
}
