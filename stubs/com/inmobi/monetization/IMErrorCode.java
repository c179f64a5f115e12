package com.inmobi.monetization;

/** Stand-in for the InMobi SDK's error codes; with no ad network every request has no fill. */
public enum IMErrorCode {
	/**
	 * Only NO_FILL here; InMobi's enum has more codes.
	 */
	NO_FILL
}
