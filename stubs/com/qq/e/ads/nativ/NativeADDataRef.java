// Stand-in for the GDT (com.qq.e) ad SDK, which is not served: one placeholder native ad (not an
// app). Title and description name its placement id; its icon and image point at the blank
// placeholder PNG on the class path. Exposure and clicks are logged.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
	private static final String TAG = "NativeADDataRef";
	private final String posId;

	NativeADDataRef(String posId) {
		this.posId = posId;
	}

	public String getTitle() {
		return "GDT native " + posId;
	}

	public String getDesc() {
		return "Placeholder ad for placement " + posId;
	}

	public String getIconUrl() {
		return NativeADDataRef.class.getResource("/placeholder.png").toString();
	}

	public String getImgUrl() {
		return getIconUrl();
	}

	public List<String> getImgList() {
		return Collections.singletonList(getImgUrl());
	}

	public boolean isAPP() {
		return false;
	}

	public int getAPPStatus() {
		return 0;
	}

	public int getProgress() {
		return 0;
	}

	public void onExposured(View view) {
		Log.i(TAG, "exposure " + posId);
	}

	public void onClicked(View view) {
		Log.i(TAG, "click " + posId);
	}
}
