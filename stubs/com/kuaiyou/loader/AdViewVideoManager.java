// Stand-in for the AdView (kuaiyou) ad SDK, which is not served. The video is requested when the
// manager is made and answers later on the main looper when app id and placement id are set;
// playVideo puts up a plain Dialog, whose dismissal reports the finish and the close.
package com.kuaiyou.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

public class AdViewVideoManager {
	private final String posId;
	private final AdViewVideoListener listener;
	private boolean ready;

	public AdViewVideoManager(Activity activity, final String appId, final String posId,
			final AdViewVideoListener listener, boolean unused) {
		this.posId = posId;
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
					listener.onFailedReceivedVideo("AdView video: app id or placement id is missing");
					return;
				}
				ready = true;
				listener.onReceivedVideo(posId);
				listener.onVideoReady();
			}
		});
	}

	public void setVideoOrientation(int orientation) {
	}

	public boolean isReady() {
		return ready;
	}

	public void playVideo(Activity activity) {
		ready = false;
		Dialog dialog = new Dialog(activity);
		TextView ad = new TextView(activity);
		ad.setText("AdView video " + posId);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onVideoFinished();
				listener.onVideoClosed();
			}
		});
		dialog.show();
		listener.onVideoStartPlayed();
	}
}
