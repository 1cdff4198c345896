/*
 * Adapts GDT native ads to the BaseADAgent calls, with every view or screen built from the app id
 * kept by loadAdSource. Banners work in two steps: loadBanner only lays a full-screen
 * RelativeLayout over the content once and reports success, while openBanner does the actual fetch
 * and adds the view to that container when it arrives. Interstitials fetch in loadIntersitial and
 * park the ready dialog in a map by ADParam id, where openIntersitial and closeIntersitial find
 * it. Splash load succeeds at once, and openSplash starts the splash Activity with the code, app
 * id and param as extras.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.GDTnativeAD.NativeBannerView;
import com.norneVio.GDTnativeAD.NativeDialogView;

import java.util.HashMap;

/**
 * Serves GDT native ads: banners through NativeBannerView, interstitials through NativeDialogView
 * and splashes through GDTNativeSplashActivity, all with the app id from loadAdSource.
 */
public class GDTNativeAgent extends BaseADAgent {
	public static final String AGENTNAME = "gdtNative";

	public static final String TAG = "GDTNativeAgent";

	/**
	 * Empty until loadAdSource runs; each native view and the splash intent get whatever it holds
	 * at the moment they are made.
	 */
	private String mAppid = "";
	private RelativeLayout mBannerAdContainer;
	/**
	 * Last banner view made by openBanner; closeBanner cancels it.
	 */
	private NativeBannerView showingNativeBannerView;

	/**
	 * Ready interstitial dialogs by ADParam id, put on load success and removed on close; a second
	 * load under the same id replaces the first entry.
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
	}

	@Override
	public void loadSplash(final ADParam adParam) {
		adParam.setStatusLoadSuccess();
	}

	@Override
	public void openSplash(ADParam adParam) {
		Intent intent = new Intent(mActivity, GDTNativeSplashActivity.class);
		intent.putExtra("code", adParam.getCode());
		intent.putExtra("appid", mAppid);
		intent.putExtra("adparam", adParam);
		mActivity.startActivity(intent);
	}

	@Override
	public void loadBanner(final ADParam adParam) {
		// openBanner and closeBanner both use this container, so loadBanner has to run before
		// either of them.
		if (mBannerAdContainer == null) {
			mBannerAdContainer = new RelativeLayout(mActivity);
			mActivity.addContentView(mBannerAdContainer, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		mBannerAdContainer.removeAllViews();
		adParam.setStatusLoadSuccess();
	}

	@Override
	public void openBanner(final ADParam adParam) {
		final NativeBannerView nativeBannerView = new NativeBannerView(mActivity, mAppid,
				adParam.getCode(), adParam, mBannerAdContainer);
		// ADManager.onADTJ codes in these listeners: (0,1) loaded, (0,0) failed, (1,1) shown,
		// (2,1) clicked.
		nativeBannerView.loadInProcess(new NativeBannerView.BannerADListener() {
			public void onADClosed(NativeBannerView me) {
				Log.i(TAG, "NativeBanner:onADClosed");
				adParam.setStatusClosed();
			}

			public void onADError(NativeBannerView me, int errorCode, String msg) {
				Log.i(TAG, "NativeBanner onADError " + errorCode + " " + msg);
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
				// Errors arrive during openBanner, so they are reported as a failed open as well
				// as a failed load.
				adParam.openFail();
			}

			public void onADPresent(NativeBannerView me) {
				Log.i(TAG, "NativeBanner:onADPresent");
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			public void onADLoaded(NativeBannerView me) {
				Log.i(TAG, "NativeBanner:onADLoaded");
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				// A banner closed while it was loading stays off the screen.
				if (adParam.getStatus() != ADParam.ADItemStaus_Closed) {
					// Attaches the view only when it has no parent yet, since addView throws for a
					// child that already has one.
					if (me.getParent() == null) {
						mBannerAdContainer.addView(me);
					}
					me.showAD();
				}
			}

			public void onADClicked(NativeBannerView me) {
				Log.i(TAG, "NativeBanner:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
		showingNativeBannerView = nativeBannerView;
	}

	@Override
	public void closeBanner(final ADParam adParam) {
		if (showingNativeBannerView != null) {
			showingNativeBannerView.cancleAD();
		}
		mBannerAdContainer.removeAllViews();
		adParam.setStatusClosed();
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		final NativeDialogView nativeDialog = new NativeDialogView(mActivity, mAppid, adParam.getCode());
		nativeDialog.loadInProcess(new NativeDialogView.DialogADListener() {
			@Override
			public void onADClosed(NativeDialogView ad) {
				Log.i(TAG, "NativeIntersitial:onADClosed");
				adParam.setStatusClosed();
				// Removes the entry only if the map still holds this dialog, so a newer dialog
				// loaded under the same id is kept.
				if (mIntersitialAdMap.get(adParam.getId()) == nativeDialog) {
					mIntersitialAdMap.remove(adParam.getId());
				}
			}

			@Override
			public void onADError(NativeDialogView ad, int errorCode, String msg) {
				Log.i(TAG, "NativeIntersitial onADError " + errorCode + " " + msg);
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
			}

			@Override
			public void onADPresent(NativeDialogView ad) {
				Log.i(TAG, "NativeIntersitial:onADPresent");
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			@Override
			public void onADLoaded(NativeDialogView ad) {
				Log.i(TAG, "NativeIntersitial:onADLoaded");
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				adParam.setStatusLoadSuccess();
				mIntersitialAdMap.put(adParam.getId(), nativeDialog);
			}

			@Override
			public void onADClicked(NativeDialogView ad) {
				Log.i(TAG, "NativeIntersitial:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
	}

	@Override
	public void openIntersitial(final ADParam adParam) {
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			nativeDialog.showAD();
		} else {
			// No ready dialog for this id, either because no load succeeded or because a close
			// already removed it, so the open is reported as failed.
			adParam.openFail();
		}
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			nativeDialog.cancleAD();
		}
	}

	@Override
	public void loadOfferWall(ADParam adParam) {
	}

	@Override
	public void openOfferWall(ADParam adParam) {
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
}
