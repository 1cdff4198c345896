// Stand-in for the InMobi ad SDK, which is not served. load answers later on the main looper
// (onAdReceived, onAdLoadSucceeded), or onAdLoadFailed without account id or a positive placement
// id; isReady holds from then until show. show puts up a plain Dialog: a click on it reports the
// click, its dismissal the reward and then the dismissal.
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.Map;

/**
 * Both constructors end up holding one InterstitialAdEventListener; the second wraps an
 * InterstitialAdListener2, so the events below reach either kind of listener.
 */
public class InMobiInterstitial {
	public interface InterstitialAdListener2 {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdReceived(InMobiInterstitial ad);

		void onAdWillDisplay(InMobiInterstitial ad);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDisplayFailed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final Context context;
	private final long placementId;
	private final InterstitialAdEventListener listener;
	private boolean ready;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
		this.context = context;
		this.placementId = placementId;
		this.listener = listener;
	}

	public InMobiInterstitial(Context context, long placementId, final InterstitialAdListener2 listener) {
		this(context, placementId, new InterstitialAdEventListener() {
			public void onAdLoadSucceeded(InMobiInterstitial ad) {
				listener.onAdLoadSucceeded(ad);
			}

			public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
				listener.onAdLoadFailed(ad, status);
			}

			public void onAdReceived(InMobiInterstitial ad) {
				listener.onAdReceived(ad);
			}

			public void onAdWillDisplay(InMobiInterstitial ad) {
				listener.onAdWillDisplay(ad);
			}

			public void onAdDisplayed(InMobiInterstitial ad) {
				listener.onAdDisplayed(ad);
			}

			public void onAdDismissed(InMobiInterstitial ad) {
				listener.onAdDismissed(ad);
			}

			public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
				listener.onAdRewardActionCompleted(ad, rewards);
			}

			public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
				listener.onAdInteraction(ad, params);
			}
		});
	}

	public void load() {
		// Unlike the real SDK, which fetches the ad over the network, this answers on a later
		// main-looper turn from InMobiSdk.missing alone.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (InMobiSdk.missing(placementId) != null) {
					listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(InMobiSdk.missing(placementId)));
					return;
				}
				ready = true;
				listener.onAdReceived(InMobiInterstitial.this);
				listener.onAdLoadSucceeded(InMobiInterstitial.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		listener.onAdWillDisplay(this);
		// The real SDK shows its own full-screen ad; here a plain Dialog is used, dismissed by
		// back or an outside touch.
		Dialog dialog = new Dialog(context);
		TextView ad = new TextView(context);
		ad.setText("InMobi interstitial " + placementId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(InMobiInterstitial.this, Collections.<Object, Object>emptyMap());
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onRewardsUnlocked(InMobiInterstitial.this, Collections.<Object, Object>singletonMap("reward", 1));
				listener.onAdDismissed(InMobiInterstitial.this);
			}
		});
		dialog.show();
		listener.onAdDisplayed(this);
	}
}
