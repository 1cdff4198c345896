// Stand-in for the GDT (com.qq.e) ad SDK, which is not served. loadData answers later on the main
// looper with one placeholder ad when app id and placement id are set, else with onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class NativeUnifiedAD {
	private final String appId;
	private final String posId;
	private final NativeADUnifiedListener listener;

	public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
		this.appId = appId;
		this.posId = posId;
		this.listener = listener;
	}

	public void loadData(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
					listener.onNoAD(new AdError(4001, "GDT unified native: app id or placement id is missing"));
					return;
				}
				listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(posId)));
			}
		});
	}
}
