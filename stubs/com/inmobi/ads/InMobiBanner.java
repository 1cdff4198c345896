// Stand-in for the InMobi ad SDK, which is not served. A banner is a plain view; load answers
// later on the main looper with a placeholder text, or onAdLoadFailed without account id or a
// positive placement id. A click reports the interaction and the user leaving for the ad.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.Map;

public class InMobiBanner extends RelativeLayout {
	public enum AnimationType {
		ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS
	}

	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner banner);

		void onAdDismissed(InMobiBanner banner);

		void onUserLeftApplication(InMobiBanner banner);

		void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

		void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
	}

	private final long placementId;
	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
		this.placementId = placementId;
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (InMobiSdk.missing(placementId) != null) {
					listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiSdk.missing(placementId)));
					return;
				}
				removeAllViews();
				TextView ad = new TextView(getContext());
				ad.setText("InMobi banner " + placementId);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(0, 121, 107));
				ad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdInteraction(InMobiBanner.this, Collections.<Object, Object>emptyMap());
						listener.onUserLeftApplication(InMobiBanner.this);
					}
				});
				addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				listener.onAdLoadSucceeded(InMobiBanner.this);
			}
		});
	}
}
