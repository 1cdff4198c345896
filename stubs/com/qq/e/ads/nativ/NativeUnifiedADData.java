// Stand-in for the GDT (com.qq.e) ad SDK, which is not served: one placeholder unified native ad.
// Binding it to its container reports the exposure later on the main looper; a click on any of the
// clickable views reports the click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
	private final String posId;
	private NativeADEventListener listener;

	NativeUnifiedADData(String posId) {
		this.posId = posId;
	}

	public String getTitle() {
		return "GDT unified native " + posId;
	}

	public String getDesc() {
		return "Placeholder ad for placement " + posId;
	}

	public String getImgUrl() {
		return NativeUnifiedADData.class.getResource("/placeholder.png").toString();
	}

	public List<String> getImgList() {
		return Collections.singletonList(getImgUrl());
	}

	public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
			List<View> clickableViews) {
		for (View view : clickableViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onADClicked();
				}
			});
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onADExposed();
			}
		});
	}

	public void setNativeAdEventListener(NativeADEventListener listener) {
		this.listener = listener;
	}
}
