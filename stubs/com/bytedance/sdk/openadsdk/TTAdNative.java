// Stand-in for the Headline (bytedance open ad) SDK, which is not served: the ad loader that
// TTAdManager.createAdNative makes.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
	interface NativeAdListener {
		void onError(int code, String message);

		void onNativeAdLoad(List<TTNativeAd> ads);
	}

	interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	void loadNativeAd(AdSlot slot, NativeAdListener listener);

	void loadFeedAd(AdSlot slot, FeedAdListener listener);
}
