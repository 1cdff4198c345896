// Stand-in for the AdView (kuaiyou) ad SDK, which is not served. The interstitial is requested
// when the manager is made and answers later on the main looper; showInstl puts up a plain Dialog,
// whose dismissal reports the close and a click on it the click.
package com.kuaiyou.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {
	private final String appId;
	private AdViewInstlListener listener;
	private boolean ready;

	public AdViewInstlManager(Activity activity, final String appId, boolean unused) {
		this.appId = appId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty()) {
					listener.onAdFailedReceived("AdView interstitial: app id is missing");
					return;
				}
				ready = true;
				listener.onAdReceived();
				listener.onAdReady();
			}
		});
	}

	public void setOnAdViewListener(AdViewInstlListener listener) {
		this.listener = listener;
	}

	public void showInstl(Activity activity) {
		if (!ready) {
			return;
		}
		ready = false;
		Dialog dialog = new Dialog(activity);
		TextView ad = new TextView(activity);
		ad.setText("AdView interstitial " + appId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked();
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
		listener.onAdDisplayed();
	}
}
