// Stand-in for the Baidu ad SDK, which is not served. A splash asks for its ad when made and
// answers later on the main looper: a plain view in the container, onAdPresent, and onAdDismissed
// 5 seconds later; a click on it reports onAdClick. Without app id or placement id: onAdFailed.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
	public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
			final String placeId, boolean canClick) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (AdView.missing(placeId) != null) {
					listener.onAdFailed("Baidu splash: " + AdView.missing(placeId));
					return;
				}
				TextView ad = new TextView(context);
				ad.setText("Baidu splash " + placeId);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(41, 98, 255));
				ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClick();
					}
				});
				container.addView(ad);
				listener.onAdPresent();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.onAdDismissed();
					}
				}, 5000);
			}
		});
	}
}
