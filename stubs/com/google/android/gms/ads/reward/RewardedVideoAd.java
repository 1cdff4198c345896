// Stand-in for the Google Mobile Ads SDK, which is not served. loadAd answers later on the main
// looper, or onRewardedVideoAdFailedToLoad without app id or ad unit id; isLoaded holds from then
// until show or destroy. show puts up a plain Dialog (opened, started): a click on it reports
// leaving the app, its dismissal the reward and then the close.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	/** The error code of a request that lacks what it needs. */
	private static final int ERROR_INVALID_REQUEST = 1;

	private final Context context;
	private RewardedVideoAdListener listener;
	private String adUnitId;
	private boolean loaded;

	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final String adUnitId, AdRequest request) {
		this.adUnitId = adUnitId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (MobileAds.missing(adUnitId) != null) {
					Log.w("RewardedVideoAd", MobileAds.missing(adUnitId));
					listener.onRewardedVideoAdFailedToLoad(ERROR_INVALID_REQUEST);
					return;
				}
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Dialog dialog = new Dialog(context);
		TextView ad = new TextView(context);
		ad.setText("AdMob video " + adUnitId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRewardedVideoAdLeftApplication();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onRewarded(new RewardItem() {
				});
				listener.onRewardedVideoAdClosed();
			}
		});
		dialog.show();
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
	}

	public void destroy(Context context) {
		loaded = false;
	}
}
