// Stand-in for the Google Mobile Ads SDK, which is not served. A banner is a plain view; loadAd
// answers later on the main looper with a placeholder text (onAdLoaded, then onAdOpened as it
// shows), or onAdFailedToLoad without app id or ad unit id. A click reports onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
	/** The error code of a request that lacks what it needs. */
	private static final int ERROR_INVALID_REQUEST = 1;

	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (MobileAds.missing(adUnitId) != null) {
					Log.w("AdView", MobileAds.missing(adUnitId));
					listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
					return;
				}
				setText("AdMob banner " + adUnitId);
				setTextColor(Color.WHITE);
				setBackgroundColor(Color.rgb(52, 168, 83));
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdLeftApplication();
					}
				});
				listener.onAdLoaded();
				listener.onAdOpened();
			}
		});
	}

	public void destroy() {
		listener = null;
		setOnClickListener(null);
	}
}
