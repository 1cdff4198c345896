// Stand-in for the Baidu feeds (native ad) SDK, which is not served. makeRequest answers later on
// the main looper with one placeholder ad when the app id (AdView.setAppSid) and the placement id
// are set, else with onNativeFail naming what is missing.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.AdView;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
	private final String placeId;
	private final BaiduNativeNetworkListener listener;

	public interface BaiduNativeNetworkListener {
		void onNativeFail(NativeErrorCode errorCode);

		void onNativeLoad(List<NativeResponse> responses);
	}

	public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
		this.placeId = placeId;
		this.listener = listener;
	}

	public void makeRequest(RequestParameters parameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String missing = AdView.missing(placeId);
				if (missing != null) {
					listener.onNativeFail(missing.startsWith("app") ? NativeErrorCode.APP_ID_MISSING
							: NativeErrorCode.PLACEMENT_ID_MISSING);
					return;
				}
				listener.onNativeLoad(Collections.singletonList(new NativeResponse(placeId)));
			}
		});
	}
}
