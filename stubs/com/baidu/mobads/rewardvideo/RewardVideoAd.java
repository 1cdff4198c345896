// Stand-in for the Baidu ad SDK, which is not served. load answers later on the main looper with
// onVideoDownloadSuccess, or onAdFailed without app id or placement id; show puts up a plain
// Dialog (onAdShow), a click on it reports onAdClick, and its dismissal playCompletion and
// onAdClose. pause and resume are logged.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.AdView;

public class RewardVideoAd {
	private static final String TAG = "RewardVideoAd";
	private final Context context;
	private final String placeId;
	private final RewardVideoAdListener listener;
	private boolean ready;

	public interface RewardVideoAdListener {
		void onAdShow();

		void onAdClick();

		void onAdClose(float playScale);

		void onAdFailed(String reason);

		void playCompletion();

		void onVideoDownloadSuccess();

		void onVideoDownloadFailed();
	}

	public RewardVideoAd(Activity activity, String placeId, RewardVideoAdListener listener) {
		this.context = activity;
		this.placeId = placeId;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AdView.missing(placeId) != null) {
					listener.onAdFailed("Baidu video: " + AdView.missing(placeId));
					return;
				}
				ready = true;
				listener.onVideoDownloadSuccess();
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		Dialog dialog = new Dialog(context);
		TextView ad = new TextView(context);
		ad.setText("Baidu video " + placeId);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.playCompletion();
				listener.onAdClose(1f);
			}
		});
		dialog.show();
		listener.onAdShow();
	}

	public void pause() {
		Log.i(TAG, "pause " + placeId);
	}

	public void resume() {
		Log.i(TAG, "resume " + placeId);
	}
}
