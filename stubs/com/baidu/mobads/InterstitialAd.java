// Stand-in for the Baidu ad SDK, which is not served. loadAd answers later on the main looper;
// showAd puts up a plain Dialog, whose dismissal reports onAdDismissed and a click on it onAdClick.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {
	private final String placeId;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context, String placeId) {
		this.placeId = placeId;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AdView.missing(placeId) != null) {
					listener.onAdFailed("Baidu interstitial: " + AdView.missing(placeId));
					return;
				}
				ready = true;
				listener.onAdReady();
			}
		});
	}

	public void showAd(Activity activity) {
		if (!ready) {
			return;
		}
		ready = false;
		Dialog dialog = new Dialog(activity);
		TextView ad = new TextView(activity);
		ad.setText("Baidu interstitial " + placeId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick(InterstitialAd.this);
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed();
			}
		});
		dialog.show();
		listener.onAdPresent();
	}

	public void destroy() {
		ready = false;
	}
}
