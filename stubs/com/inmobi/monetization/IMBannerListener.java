package com.inmobi.monetization;

import java.util.Map;

/** Stand-in for the InMobi SDK's banner listener: the callbacks the app implements. */
public interface IMBannerListener {

	void onShowBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onBannerRequestSucceeded(IMBanner banner);

	void onBannerInteraction(IMBanner banner, Map<String, String> params);

	void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode);
}
