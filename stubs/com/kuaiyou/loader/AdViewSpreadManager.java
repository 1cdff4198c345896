// Stand-in for the AdView (kuaiyou) ad SDK, which is not served. The splash is requested when the
// manager is made; it answers later on the main looper with a plain view in the container it was
// given, reports its display, and closes itself after 5 seconds. A click on it is reported.
package com.kuaiyou.loader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {
	private final FrameLayout parentLayout;
	private AdViewSpreadListener listener;

	public AdViewSpreadManager(final Activity activity, final String appId, ViewGroup container) {
		parentLayout = new FrameLayout(activity);
		container.addView(parentLayout);
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty()) {
					listener.onAdFailedReceived("AdView splash: app id is missing");
					return;
				}
				TextView ad = new TextView(activity);
				ad.setText("AdView splash " + appId);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(200, 80, 0));
				ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked();
					}
				});
				parentLayout.addView(ad);
				listener.onAdReceived();
				listener.onAdDisplayed();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.onAdClosed();
					}
				}, 5000);
			}
		});
	}

	public View getParentLayout() {
		return parentLayout;
	}

	public void setOnAdViewListener(AdViewSpreadListener listener) {
		this.listener = listener;
	}
}
