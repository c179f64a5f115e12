package com.directtap;

import java.util.List;

/** Stand-in for a group of DirectTap ads. */
public class DirectTapAdGroup {

	private final List<DirectTapAd> ads;

	DirectTapAdGroup(List<DirectTapAd> ads) {
		this.ads = ads;
	}

	public int size() {
		return ads.size();
	}

	public DirectTapAd get(int index) {
		return ads.get(index);
	}
}
