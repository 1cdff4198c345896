package com.norneVio;

import android.util.Log;
import android.view.Gravity;

/**
 * The host's side of the agents: it records ad statistics and tells where banners sit.
 */
public class ADManager {
	private static final String TAG = "ADManager";
	private static final ADManager instance = new ADManager();

	public static ADManager getInstance() {
		return instance;
	}

	/**
	 * Records one ad statistic. type: 0 load, 1 show, 2 click; result: 1 success, 0 failure. The
	 * param may be null.
	 */
	public void onADTJ(ADParam param, int type, int result) {
		Log.i(TAG, "onADTJ " + param + " type=" + type + " result=" + result);
	}

	public int getBannerHGravity() {
		return Gravity.CENTER_HORIZONTAL;
	}

	public int getBannerVGravity() {
		return Gravity.BOTTOM;
	}
}
