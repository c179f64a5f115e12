package com.directtap;

/** Stand-in for the DirectTap SDK's listener: the callbacks the app implements. */
public interface DirectTapAdGroupListener {

	void onReceiveAds(DirectTapAdGroup adGroup);

	void onFailedToReceiveAds(int error);
}
