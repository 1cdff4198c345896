// Stand-in for the Google Mobile Ads SDK, which is not served: initialize keeps the app id that
// the ads need; the rewarded video instance is one per process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static String appId = "";
	private static RewardedVideoAd rewardedVideoAd;

	public static void initialize(Context context, String appId) {
		MobileAds.appId = appId == null ? "" : appId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null) {
			rewardedVideoAd = new RewardedVideoAd(context);
		}
		return rewardedVideoAd;
	}

	/** Why an ad of this unit can't be served, or null when it can. */
	public static String missing(String adUnitId) {
		if (appId.isEmpty()) {
			return "AdMob: app id is missing (MobileAds.initialize)";
		}
		return adUnitId == null || adUnitId.isEmpty() ? "AdMob: ad unit id is missing" : null;
	}
}
