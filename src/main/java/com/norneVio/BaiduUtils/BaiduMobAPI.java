package com.norneVio.BaiduUtils;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.AdView;

/**
 * Sets the Baidu SDK up with the app id, which its ads need before any request.
 */
public class BaiduMobAPI {
	private static final BaiduMobAPI instance = new BaiduMobAPI();

	public static BaiduMobAPI getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		Log.i("BaiduMobAPI", "init appId=" + appId);
		AdView.setAppSid(context, appId);
	}
}
