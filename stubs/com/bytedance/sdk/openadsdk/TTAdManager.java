// Stand-in for the Headline (bytedance open ad) SDK, which is not served. setAppId gives the SDK
// its app id; the loaders it makes answer later on the main looper with one placeholder ad when
// app id and placement id are set, else with onError naming what is missing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class TTAdManager {
	private static final int ERROR_MISSING = 40000;
	private String appId = "";

	public TTAdManager setAppId(String appId) {
		this.appId = appId == null ? "" : appId;
		return this;
	}

	public TTAdNative createAdNative(Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		return new TTAdNative() {
			private String missing(AdSlot slot) {
				if (appId.isEmpty()) {
					return "Headline: app id is missing";
				}
				return slot.getCodeId() == null || slot.getCodeId().isEmpty() ? "Headline: placement id is missing" : null;
			}

			@Override
			public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (missing(slot) != null) {
							listener.onError(ERROR_MISSING, missing(slot));
							return;
						}
						listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(slot.getCodeId())));
					}
				});
			}

			@Override
			public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (missing(slot) != null) {
							listener.onError(ERROR_MISSING, missing(slot));
							return;
						}
						listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(slot.getCodeId())));
					}
				});
			}
		};
	}
}
