// Stand-in for the Google Mobile Ads SDK, which is not served. loadAd answers later on the main
// looper (onAdLoaded), or onAdFailedToLoad without app id or ad unit id; isLoaded holds from then
// until show. show puts up a plain Dialog (onAdOpened): a click on it reports onAdLeftApplication,
// its dismissal onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {
	/** The error code of a request that lacks what it needs. */
	private static final int ERROR_INVALID_REQUEST = 1;

	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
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
				if (MobileAds.missing(adUnitId) != null) {
					Log.w("InterstitialAd", MobileAds.missing(adUnitId));
					listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
					return;
				}
				loaded = true;
				listener.onAdLoaded();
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
		ad.setText("AdMob interstitial " + adUnitId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdLeftApplication();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdClosed();
			}
		});
		dialog.show();
		listener.onAdOpened();
	}
}
