// Stand-in for the Headline (bytedance open ad) SDK, which is not served: a placeholder feed ad,
// a native ad in a feed.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
	TTFeedAd(String codeId) {
		super(codeId);
	}
}
