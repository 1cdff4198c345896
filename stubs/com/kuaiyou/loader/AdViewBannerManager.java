// Stand-in for the AdView (kuaiyou) ad SDK, which is not served. The banner is requested when the
// manager is made; the answer comes later on the main looper: a placeholder view in the banner
// layout when the app id is set, else onAdFailedReceived. A click on the placeholder is reported.
package com.kuaiyou.loader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {
	public static final int BANNER_SMART = 0;

	private final FrameLayout layout;
	private AdViewBannerListener listener;

	public AdViewBannerManager(final Activity activity, final String appId, int size, boolean unused) {
		layout = new FrameLayout(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty()) {
					listener.onAdFailedReceived("AdView banner: app id is missing");
					return;
				}
				TextView ad = new TextView(activity);
				ad.setText("AdView banner " + appId);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(0, 90, 160));
				ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked();
					}
				});
				layout.addView(ad);
				listener.onAdReceived();
				listener.onAdDisplayed();
			}
		});
	}

	public void setShowCloseBtn(boolean show) {
	}

	public void setRefreshTime(int seconds) {
	}

	public View getAdViewLayout() {
		return layout;
	}

	public void setOnAdViewListener(AdViewBannerListener listener) {
		this.listener = listener;
	}
}
