/*
 * Shows Baidu native ads through NativeBannerView and NativeDialogView. loadBanner prepares a
 * full-screen RelativeLayout over the activity content. openBanner then starts a view loading, and
 * the view is attached only if it is still the newest one when its load finishes. Interstitial
 * dialogs are stored per request id only after they load, so openIntersitial can show them and
 * closeIntersitial can cancel them. Splash, offer wall and video calls do nothing.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaiduNativeAD.NativeBannerView;
import com.norneVio.BaiduNativeAD.NativeDialogView;
import com.norneVio.BaiduUtils.BaiduMobAPI;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

public class BaiduMobNativeAgent extends BaseADAgent {
	public static final String AGENTNAME = "baiduNative";

	public static final String TAG = "BaiduMobNativeAgent";

	/**
	 * Added once to the activity content, matching the parent in both directions, so banner
	 * positions are taken relative to the whole screen.
	 */
	private RelativeLayout mBannerAdContainer;
	/**
	 * The newest banner view from openBanner. Load callbacks compare against it, and closeBanner
	 * cancels it.
	 */
	private NativeBannerView showingNativeBannerView;

	/**
	 * Filled only in onADLoaded and emptied in onADClosed when the entry is still the same dialog.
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
		BaiduMobAPI.getInstance().init(mActivity, param.getAppId());
	}

	@Override
	public void loadSplash(final ADParam adParam) {
	}

	@Override
	public void openSplash(ADParam adParam) {

	}

	@Override
	public void loadBanner(final ADParam adParam) {
		Log.i(TAG, "BaiduMobNativeAgent.loadBanner");

		if (mBannerAdContainer == null) {
			mBannerAdContainer = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mActivity.addContentView(mBannerAdContainer, layoutParams);
		}

		// Each load removes any banner left from an earlier open.
		mBannerAdContainer.removeAllViews();
		adParam.setStatusLoadSuccess();
	}

	@Override
	public void openBanner(final ADParam adParam) {

		String code = adParam.getCode();
		NativeBannerView nativeBannerView = new NativeBannerView(mActivity,
				"", code, adParam, mBannerAdContainer);
		nativeBannerView.loadInProcess(new NativeBannerView.BannerADListener() {
			public void onADClosed(NativeBannerView nativeBannerView) {
				Log.i(TAG, "NativeBanner:onADClosed");
				adParam.setStatusClosed();
			}

			public void onADError(NativeBannerView nativeBannerView,
					int errorCode, String msg) {
				Log.i(TAG, String.format(
						"NativeBanner onADError, error code: %d, error msg: %s",
						errorCode, msg));

				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
				// An error is reported as both a load failure and an open failure, since loading
				// happens as part of opening.
				adParam.openFail();
			}

			public void onADPresent(NativeBannerView nativeBannerView) {
				Log.i(TAG, "NativeBanner:onADPresent");

				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			public void onADLoaded(NativeBannerView nativeBannerView) {
				Log.i(TAG, "NativeBanner:onADLoaded");

				ADManager.getInstance().onADTJ(adParam, 0, 1);
				// The banner is only attached if the request was not closed while it was loading
				// and no newer banner has been opened since.
				if (adParam.getStatus() != ADParam.ADItemStaus_Closed
						&& nativeBannerView == showingNativeBannerView) {
					openNativeBanner(adParam);
				}
			}

			public void onADClicked(NativeBannerView nativeBannerView) {
				Log.i(TAG, "NativeBanner:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
		// Only the newest banner view is tracked; an older one that is still loading is not
		// attached when it loads.
		showingNativeBannerView = nativeBannerView;
	}

	/**
	 * A View can have only one parent, so it is detached from any earlier parent before being
	 * added. Without a container or a current banner, the open fails.
	 */
	private void openNativeBanner(ADParam adParam) {
		if (mBannerAdContainer != null && showingNativeBannerView != null) {
			if (showingNativeBannerView.getParent() != null) {
				((ViewGroup) showingNativeBannerView.getParent())
						.removeView(showingNativeBannerView);
			}

			setBannerLayoutParam(adParam);
			
			mBannerAdContainer.addView(showingNativeBannerView);
			showingNativeBannerView.showAD();
		} else {
			adParam.openFail();
		}
	}

	/**
	 * The cast relies on the container's layout params being the FrameLayout type held by its
	 * parent. The container's position comes from the request values "x" and "y".
	 */
	private void setBannerLayoutParam(ADParam adParam) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerAdContainer
				.getLayoutParams();

		int x = -1, y = -1;

		String sx = adParam.getValue("x");
		// An empty value keeps -1. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (sx.length() > 0) {
			x = Integer.parseInt(sx);
		}
		String sy = adParam.getValue("y");
		if (sy.length() > 0) {
			y = Integer.parseInt(sy);
		}

		// The -1 values are passed as margins unchanged.
		layoutParams.setMargins(x, y, -1, -1);

		// Example: x empty and y "120" give margins (-1, 120, -1, -1) and gravity
		// CENTER_HORIZONTAL. With both empty, the BOTTOM assignment below replaces
		// CENTER_HORIZONTAL.
		if (x == -1) {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		}
		if (y == -1) {
			layoutParams.gravity = Gravity.BOTTOM;
		}
		Log.d(TAG, " x==" + x +"  y=="+y);

		mBannerAdContainer.setLayoutParams(layoutParams);
	}
	
	@Override
	public void closeBanner(final ADParam adParam) {
		// closeBanner assumes a banner was opened, since showingNativeBannerView is dereferenced
		// directly.
		showingNativeBannerView.cancleAD();
		showingNativeBannerView.destroyDrawingCache();
		mBannerAdContainer.removeAllViews();
		
		adParam.setStatusClosed();
	}
	
	@Override
	public void loadIntersitial(final ADParam adParam) {

		Log.i(TAG, "BaiduMobNativeAgent.loadBanner");

		String code = adParam.getCode();
		// Each load builds a new dialog view; it becomes openable only after its own onADLoaded.
		final NativeDialogView nativeDialog = new NativeDialogView(mActivity,
				"", code);
		nativeDialog.loadInProcess(new NativeDialogView.DialogADListener() {
			@Override
			public void onADClosed(NativeDialogView nativeDialogView) {
				Log.i(TAG, "NativeIntersitial:onADClosed");
				adParam.setStatusClosed();

				// A newer dialog stored under the same id is not removed by an older dialog's
				// close.
				if (mIntersitialAdMap.get(adParam.getId()) == nativeDialog) {
					mIntersitialAdMap.remove(adParam.getId());
				}
			}

			@Override
			public void onADError(NativeDialogView nativeDialogView,
					int errorCode, String msg) {
				Log.i(TAG,
						String.format(
								"NativeIntersitial onADError, error code: %d, error msg: %s",
								errorCode, msg));

				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.setStatusLoadFail();
			}

			@Override
			public void onADPresent(NativeDialogView nativeDialogView) {
				Log.i(TAG, "NativeIntersitial:onADPresent");

				ADManager.getInstance().onADTJ(adParam, 1, 1);
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			@Override
			public void onADLoaded(NativeDialogView nativeDialogView) {
				Log.i(TAG, "NativeIntersitial:onADLoaded");

				ADManager.getInstance().onADTJ(adParam, 0, 1);
				adParam.setStatusLoadSuccess();
				// Storing only after a successful load makes openIntersitial fail for requests
				// that are still loading or have errored.
				mIntersitialAdMap.put(adParam.getId(), nativeDialog);
			}

			@Override
			public void onADClicked(NativeDialogView nativeDialogView) {
				Log.i(TAG, "NativeIntersitial:onADClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}
		});
	}

	@Override
	public void openIntersitial(final ADParam adParam) {
		// An id with no loaded dialog fails the open at once.
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			nativeDialog.showAD();
		} else {
			adParam.openFail();
		}
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
		NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
		if (nativeDialog != null) {
			// The map entry is removed through the onADClosed callback, not here.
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
	public void loadVideo(final ADParam adParam) {

	}

	@Override
	public void openVideo(ADParam adParam) {
	}

	@Override
	public void closeVideo(ADParam adParam) {
	}

}
