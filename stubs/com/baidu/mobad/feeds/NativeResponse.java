// Stand-in for the Baidu feeds (native ad) SDK, which is not served: one placeholder native ad.
// Title and description name its placement id; icon and image point at the blank placeholder PNG
// on the class path. Recording an impression and handling a click are logged.
package com.baidu.mobad.feeds;

import android.util.Log;
import android.view.View;

public class NativeResponse {
	private static final String TAG = "NativeResponse";
	private final String placeId;

	NativeResponse(String placeId) {
		this.placeId = placeId;
	}

	public String getTitle() {
		return "Baidu native " + placeId;
	}

	public String getDesc() {
		return "Placeholder ad for placement " + placeId;
	}

	public String getIconUrl() {
		return NativeResponse.class.getResource("/placeholder.png").toString();
	}

	public String getImageUrl() {
		return getIconUrl();
	}

	public void recordImpression(View view) {
		Log.i(TAG, "impression " + placeId);
	}

	public void handleClick(View view) {
		Log.i(TAG, "click " + placeId);
	}
}
