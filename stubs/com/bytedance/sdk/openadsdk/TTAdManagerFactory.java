// Stand-in for the Headline (bytedance open ad) SDK, which is not served: the SDK's one manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
	private static final TTAdManager manager = new TTAdManager();

	public static TTAdManager getInstance(Context context) {
		return manager;
	}
}
