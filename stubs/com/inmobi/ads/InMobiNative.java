// Stand-in for the InMobi ad SDK, which is not served: one placeholder native ad. load answers
// later on the main looper, or onAdLoadFailed without account id or a positive placement id.
// Title and description name the placement id, the icon points at the blank placeholder PNG on the
// class path. The primary view is a plain view: making it reports the impression, a click on it (or
// reportAdClickAndOpenLandingPage) the click. pause, resume and destroy do nothing here.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNative {
	/** The app download that an app ad may start; none starts here. */
	public static class Downloader {
		public int getDownloadStatus() {
			return -1;
		}

		public int getDownloadProgress() {
			return 0;
		}
	}

	private final long placementId;
	private final NativeAdEventListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void setDownloaderEnabled(boolean enabled) {
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (InMobiSdk.missing(placementId) != null) {
					listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(InMobiSdk.missing(placementId)));
					return;
				}
				listener.onAdLoadSucceeded(InMobiNative.this);
			}
		});
	}

	public String getAdTitle() {
		return "InMobi native " + placementId;
	}

	public String getAdDescription() {
		return "Placeholder ad for placement " + placementId;
	}

	public String getAdIconUrl() {
		return InMobiNative.class.getResource("/placeholder.png").toString();
	}

	public JSONObject getCustomAdContent() {
		try {
			return new JSONObject().put("isVideo", false);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public Downloader getDownloader() {
		return new Downloader();
	}

	public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
		TextView view = new TextView(context);
		view.setText("InMobi primary view " + placementId);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0, 121, 107));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportAdClickAndOpenLandingPage();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdImpressed(InMobiNative.this);
			}
		});
		return view;
	}

	public void reportAdClickAndOpenLandingPage() {
		listener.onAdClicked(this);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
