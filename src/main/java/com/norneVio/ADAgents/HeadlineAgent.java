/*
 * Adapts Headline native interstitials to BaseADAgent; the banner, video, splash and offer wall
 * calls do nothing. loadAdSource stores the app id and builds the static mTTAdNative, so it must
 * run before loadIntersitial. Each interstitial load makes a NativeDialogView whose listener moves
 * the ADParam's status and, once loaded, files the dialog by ADParam id. openIntersitial shows
 * that dialog or reports openFail, and closeIntersitial cancels it.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.HeadlineNativeAD.NativeDialogView;

import java.util.HashMap;

/**
 * Serves Headline native interstitials through NativeDialogView. loadAdSource makes the SDK's ad
 * loader, mTTAdNative, from the app id; the dialogs read it when they are made.
 */
public class HeadlineAgent extends BaseADAgent {
	public static final String AGENTNAME = "headline";

	public static final String TAG = "HeadlineAgent";

	/**
	 * Static, so it is shared by every HeadlineAgent and replaced by each loadAdSource call.
	 */
	public static TTAdNative mTTAdNative;

	private String mAppid = "";

	/**
	 * Loaded dialogs by ADParam id; a new load under an id overwrites the older entry.
	 */
	private HashMap<Integer, NativeDialogView> mIntersitialAdMap = new HashMap<Integer, NativeDialogView>();

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	@Override
	public boolean init(Activity activity) {
		super.init(activity);
		onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam param) {
		mAppid = param.getAppId();
		// Uses mActivity, so init has to come before loadAdSource.
		mTTAdNative = TTAdManagerFactory.getInstance(mActivity).setAppId(mAppid).createAdNative(mActivity);
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		final NativeDialogView nativeDialog = new NativeDialogView(mActivity, mAppid, adParam.getCode());
		nativeDialog.loadInProcess(new NativeDialogView.DialogADListener() {
			@Override
			public void onADClosed(NativeDialogView dialogView) {
				Log.i(TAG, "NativeIntersitial:onADClosed");
				adParam.setStatusClosed();
				// Compared by identity so the close of an older dialog leaves a newer one under
				// the same id in place.
				if (mIntersitialAdMap.get(adParam.getId()) == nativeDialog) {
					mIntersitialAdMap.remove(adParam.getId());
				}
			}

			@Override
			public void onADError(NativeDialogView dialogView, int code, String msg) {
				Log.i(TAG, "NativeIntersitial onADError " + code + " " + msg);
				// onADTJ(param, 0, 0) records a failed load; the (1,1), (0,1) and (2,1) calls
				// below record a show, a load and a click.
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
			}

			@Override
			public void onADPresent(NativeDialogView dialogView) {
				Log.i(TAG, "NativeIntersitial:onADPresent");
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			@Override
			public void onADLoaded(NativeDialogView dialogView) {
				Log.i(TAG, "NativeIntersitial:onADLoaded");
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				adParam.setStatusLoadSuccess();
				mIntersitialAdMap.put(adParam.getId(), nativeDialog);
			}

			@Override
			public void onADClicked(NativeDialogView dialogView) {
				Log.i(TAG, "NativeIntersitial:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
	}

	@Override
	public void openIntersitial(ADParam adParam) {
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			nativeDialog.showAD();
		} else {
			// No dialog for this id means no load succeeded or a close already removed it; the
			// host is told the open failed.
			adParam.openFail();
		}
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			// This method sets no status itself; Closed comes only from the listener's onADClosed.
			nativeDialog.cancleAD();
		}
	}

	@Override
	public void loadBanner(ADParam adParam) {
	}

	@Override
	public void openBanner(ADParam adParam) {
	}

	@Override
	public void closeBanner(ADParam adParam) {
	}

	@Override
	public void loadVideo(ADParam adParam) {
	}

	@Override
	public void openVideo(ADParam adParam) {
	}

	@Override
	public void closeVideo(ADParam adParam) {
	}

	@Override
	public void loadSplash(ADParam adParam) {
	}

	@Override
	public void openSplash(ADParam adParam) {
	}

	@Override
	public void loadOfferWall(ADParam adParam) {
	}

	@Override
	public void openOfferWall(ADParam adParam) {
	}
}
