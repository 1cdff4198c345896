// Stand-in for the Baidu ad SDK, which is not served. setAppSid gives the SDK its app id; a banner
// is a plain view that asks for its ad when made and answers later on the main looper: a
// placeholder text when app id and placement id are set, else onAdFailed. A click is reported.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
	private static String appSid = "";
	private AdViewListener listener;

	public static void setAppSid(Context context, String appId) {
		appSid = appId == null ? "" : appId;
	}

	/** The reason a request for this placement can't be served, or null when it can. */
	public static String missing(String placeId) {
		if (appSid.isEmpty()) {
			return "app id is missing";
		}
		return placeId == null || placeId.isEmpty() ? "placement id is missing" : null;
	}

	public AdView(Context context, final String placeId) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (missing(placeId) != null) {
					listener.onAdFailed("Baidu banner: " + missing(placeId));
					return;
				}
				setText("Baidu banner " + placeId);
				setTextColor(Color.WHITE);
				setBackgroundColor(Color.rgb(41, 98, 255));
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClick(new JSONObject());
					}
				});
				listener.onAdReady(AdView.this);
				listener.onAdShow(new JSONObject());
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		setOnClickListener(null);
	}
}
