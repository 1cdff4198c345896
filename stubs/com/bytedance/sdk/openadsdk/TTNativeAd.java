// Stand-in for the Headline (bytedance open ad) SDK, which is not served: one placeholder native
// ad. Title and description name its placement id; icon and image point at the blank placeholder
// PNG on the class path. Registering its views reports the show later on the main looper; a click
// on a creative view reports the creative click, on another clickable view the click.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
	public interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);

		void onAdCreativeClick(View view, TTNativeAd ad);

		void onAdShow(TTNativeAd ad);
	}

	private final String codeId;

	TTNativeAd(String codeId) {
		this.codeId = codeId;
	}

	public String getTitle() {
		return "TT " + codeId;
	}

	public String getDescription() {
		return "Placeholder ad for placement " + codeId;
	}

	public TTImage getIcon() {
		return new TTImage(TTNativeAd.class.getResource("/placeholder.png").toString());
	}

	public List<TTImage> getImageList() {
		return Collections.singletonList(getIcon());
	}

	public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
			final List<View> creativeViews, final AdInteractionListener listener) {
		for (View view : clickViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdClicked(v, TTNativeAd.this);
				}
			});
		}
		for (View view : creativeViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdCreativeClick(v, TTNativeAd.this);
				}
			});
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdShow(TTNativeAd.this);
			}
		});
	}
}
