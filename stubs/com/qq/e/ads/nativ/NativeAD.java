// Stand-in for the GDT (com.qq.e) ad SDK, which is not served. loadAD answers later on the main
// looper with one placeholder ad when app id and placement id are set, else with onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeAD {
	private final String appId;
	private final String posId;
	private final NativeAdListener listener;

	public interface NativeAdListener {
		void onADLoaded(List<NativeADDataRef> list);

		void onNoAD(AdError error);

		void onADStatusChanged(NativeADDataRef ad);

		void onADError(NativeADDataRef ad, AdError error);
	}

	public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
		this.appId = appId;
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
					listener.onNoAD(new AdError(4001, "GDT native: app id or placement id is missing"));
					return;
				}
				listener.onADLoaded(Collections.singletonList(new NativeADDataRef(posId)));
			}
		});
	}
}
