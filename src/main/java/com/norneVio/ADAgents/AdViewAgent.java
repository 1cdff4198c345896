/*
 * Connects one ad SDK's banner, interstitial, splash and video managers to the BaseADAgent
 * interface, using the app id that loadAdSource stores. Each load method builds a manager and
 * turns its listener callbacks into status changes on the ADParam. Banner, interstitial and video
 * managers are kept in maps keyed by ADParam id, and the splash manager in a single field, so the
 * matching open method can find them. Banners and splashes go into full-screen RelativeLayouts
 * that are added to the activity's content only once. Video playback runs one request at a time:
 * openAdParam marks the request being played, and a load that arrives meanwhile is parked in
 * nextAdParam until the video closes or fails.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.libVigame.VigameLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdViewAgent extends BaseADAgent {
	private static final int REQUEST_PERMISSIONS_CODE = 100;
	public static final String AGENTNAME = "adview";
	private final static String TAG = "AdViewAgent";
	/**
	 * Every manager is built with this app id. It stays empty until loadAdSource sets it, so loads
	 * must come after loadAdSource.
	 */
	String mAppid = "";
	private RelativeLayout mBannerAdContainer = null;
	private RelativeLayout mSplashAdContainer = null;
	/**
	 * Interstitial managers keyed by request id. A new load for the same id replaces the earlier
	 * manager.
	 */
	private HashMap<Integer, AdViewInstlManager> mInterstitialAdMap = new HashMap<>();
	private HashMap<Integer, AdViewBannerManager> mBannerAdMap = new HashMap<>();
	private AdViewSpreadManager adSpreadBIDView = null;
	/**
	 * Holds only the most recently built video manager. openVideo reads mVideoAdMap instead, so
	 * this field does not decide what plays.
	 */
	private AdViewVideoManager mAdViewVideoManager;
	private Context mContext;
	private HashMap<Integer,AdViewVideoManager> mVideoAdMap = new HashMap<>();
	/**
	 * The request whose video is playing. openVideo sets it just before playVideo, and
	 * onVideoClosed or onPlayedError clear it. While it is non-null, loadVideo parks new requests.
	 */
	private ADParam openAdParam;
    /**
     * Holds a single parked video request. A second load during the same playback overwrites the
     * first.
     */
    private ADParam nextAdParam;

	/**
	 * Collects the permissions found ungranted so they can be asked for in one request.
	 */
	private List<String> mNeedRequestPMSList = new ArrayList<>();//判断动态权限
	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	@Override
	public boolean init(final Activity activity) {
		super.init(activity);
		// The permission request is asynchronous, so onInitFinish is reported at once without
		// waiting for the user's answer.
		checkAndRequestPermissions();
		this.mContext = activity;
		onInitFinish();
		return true;
	}

	@Override
	public void loadBanner(final ADParam adParam) {

		if (mBannerAdContainer == null) {
			mBannerAdContainer = new RelativeLayout(mActivity);
			mActivity.addContentView(mBannerAdContainer,
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		String adViewKey = mAppid;
		// A new banner manager is built on every load, with its close button hidden and a refresh
		// time of 15 passed to the SDK.
		AdViewBannerManager adView = new AdViewBannerManager(mActivity,adViewKey , AdViewBannerManager.BANNER_SMART,false);
		adView.setShowCloseBtn(false);
		adView.setRefreshTime(15);
		if(mBannerAdContainer != null){
			// The banner view is attached to the container as soon as it loads, before openBanner
			// is called. An earlier banner loaded for the same id is taken off first.
			AdViewBannerManager earlier = mBannerAdMap.get(adParam.getId());
			if (earlier != null) {
				mBannerAdContainer.removeView(earlier.getAdViewLayout());
			}
			mBannerAdContainer.addView(adView.getAdViewLayout());
		}
		adView.setOnAdViewListener(new AdViewBannerListener() {

			@Override
			public void onAdFailedReceived(String error) {
				Log.w(TAG, "BannerAd onAdRecieveFailed "+error);
				// A banner that fails to load stays attached to the container; only its status
				// changes.
				adParam.setStatusLoadFail();
			}

			@Override
			public void onAdDisplayed() {
				Log.w(TAG, "BannerAd onAdDisplayed ");
			}

			@Override
			public void onAdReceived() {
				Log.w(TAG, "BannerAd onAdRecieved ");
				adParam.setStatusLoadSuccess();
			}

			@Override
			public void onAdClosed() {
				resetGameFocus();
			}

			@Override
			public void onAdClicked() {
				resetGameFocus();
				adParam.onClicked();
			}
		});

		// Stored under the request id so that openBanner and closeBanner find this manager. Any
		// earlier manager for the same id is dropped from the map.
		mBannerAdMap.put(adParam.getId(), adView);
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		AdViewInstlManager adView = new AdViewInstlManager(mActivity,mAppid,true);
		adView.setOnAdViewListener(new AdViewInstlListener() {

			@Override
			public void onAdFailedReceived(String error) {
				Log.i(TAG, "loadIntersitial    onAdRecieveFailed");
				adParam.setStatusLoadFail();
			}

			@Override
			public void onAdDisplayed() {
				Log.i(TAG, "loadIntersitial    onAdDisplayed");
				// The opened status and openSuccess are reported here, when the SDK shows the ad,
				// and not in openIntersitial.
				adParam.setStatusOpened();
				adParam.openSuccess();
			}

			@Override
			public void onAdReceived() {
				Log.i(TAG, "loadIntersitial    onAdRecieved");
				adParam.setStatusLoadSuccess();
			}

			@Override
			public void onAdClosed() {
				Log.i(TAG, "loadIntersitial    onAdClosed");
				resetGameFocus();
				adParam.setStatusClosed();
			}

			@Override
			public void onAdClicked() {
				adParam.onClicked();
			}

			@Override
			public void onAdReady() {
				Log.i(TAG, "loadIntersitial    onAdReady");
			}
		});
		mInterstitialAdMap.put(adParam.getId(), adView);
	}

	@Override
	public void loadVideo(ADParam adParam) {
		Log.i(TAG, "loadVideo ++id=" + adParam.getId());
        // Example: while video A plays, loadVideo(B) stores B and returns. When A closes,
        // onVideoClosed calls loadVideo(B) again.
        if (openAdParam != null){
            Log.i(TAG, "loadVideo  return");
            this.nextAdParam = adParam;
            return;
        }

		// The load callbacks below report on the request of their own manager, the parameter
		// adParam.
		mAdViewVideoManager = new AdViewVideoManager(mActivity,mAppid,adParam.getCode() , new AdViewVideoListener() {
			@Override
			public void onReceivedVideo(String placementString) {
				Log.i(TAG, "loadVideo    onReceivedVideo");
			}

			@Override
			public void onFailedReceivedVideo(String placementString) {
				Log.i(TAG, "loadVideo    onFailedReceivedVideo");
				// A load failure is reported with onADTJ(..., 0, 0) and marks this manager's
				// request failed.
				ADManager.getInstance().onADTJ(adParam,0,0);
				adParam.setStatusLoadFail();
			}

			@Override
			public void onVideoReady() {
			    // The ready video is credited to the request this manager was built for.
				Log.i(TAG, "loadVideo    onVideoReady" +" +++ ="+adParam.getId());
				// The third onADTJ argument is 1 on success and 0 on failure. Load events pass 0
				// as the second argument, while onVideoFinished and onPlayedError pass 1 for
				// openAdParam.
				ADManager.getInstance().onADTJ(adParam,0,1);
                adParam.setStatusLoadSuccess();
			}

			@Override
			public void onVideoStartPlayed() {
				Log.i(TAG, "loadVideo    onVideoStartPlayed");
			}

			@Override
			public void onVideoFinished() {
				Log.i(TAG, "loadVideo    onVideoFinished");
				// Completion is credited to openAdParam, the request that openVideo played. This
				// can differ from the adParam this manager was loaded for.
				if (null != openAdParam) {
                    Log.i(TAG, openAdParam.getId()+ "=== onVideoFinished");
					ADManager.getInstance().onADTJ(openAdParam, 1, 1);
				}
			}
			@Override
			public void onVideoClosed() {
				Log.i(TAG, "loadVideo    onVideoClosed");
                if (openAdParam != null){
                    openAdParam.setStatusClosed();
                    openAdParam.openSuccess();
                    Log.i(TAG, openAdParam.getId()+ "openAdParam=== onVideoClosed");
                    openAdParam = null;
                }
                // Because openAdParam was just set to null, loadVideo goes on to create a new
                // manager for the parked request instead of parking it again; then it is cleared.
                if (AdViewAgent.this.nextAdParam!= null){
                    Log.i(TAG, AdViewAgent.this.nextAdParam.getId()+ "nextAdParam=== onVideoClosed");
                    loadVideo(AdViewAgent.this.nextAdParam);
                    AdViewAgent.this.nextAdParam = null;
                }
			}

			@Override
			public void onPlayedError(String error) {
				Log.i(TAG, "loadVideo    onPlayedError");
                if (openAdParam != null){
                    ADManager.getInstance().onADTJ(openAdParam, 1, 0);
                    openAdParam.setStatusClosed();
                    openAdParam.openFail();
                    openAdParam = null;
                }
                // As in onVideoClosed, the parked request is cleared after the reload.
                if (AdViewAgent.this.nextAdParam!= null){
                    loadVideo(AdViewAgent.this.nextAdParam);
                    AdViewAgent.this.nextAdParam = null;
                }
			}
		}, false);
        // When VigameLoader.a() returns true the video is set to portrait, otherwise to landscape.
        if(VigameLoader.a()) {
            mAdViewVideoManager.setVideoOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mAdViewVideoManager.setVideoOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		// Keyed by id so that openVideo plays the manager loaded for the request it is given.
		mVideoAdMap.put(adParam.getId(),mAdViewVideoManager);
	}

	@Override
	public void loadSplash( final ADParam adParam) {
		String splashKey = mAppid;
		if (mSplashAdContainer == null) {
			mSplashAdContainer =  new RelativeLayout(mActivity);
			mActivity.addContentView(mSplashAdContainer,
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}  else {
			// When the container is reused, whatever an earlier splash left in it is removed
			// before the new manager is attached.
			mSplashAdContainer.removeAllViews();
		}
		// The manager is handed the container itself, and its parent layout is painted white.
		adSpreadBIDView = new AdViewSpreadManager(mActivity,splashKey,mSplashAdContainer);
		adSpreadBIDView.getParentLayout().setBackgroundColor(Color.WHITE);
		adSpreadBIDView.setOnAdViewListener(new AdViewSpreadListener() {
			@Override
			public void onAdFailedReceived(String error) {
				Log.i(TAG, "loadSplash    onAdRecieveFailed" + "   reason = "+error);
				// A splash load failure clears the container and marks adParam failed; openSplash
				// then finds no splash to open.
				resetGameFocus();
				mSplashAdContainer.removeAllViews();
				adParam.setStatusLoadFail();
				adSpreadBIDView = null;

			}

			@Override
			public void onAdReceived() {
				Log.i(TAG, "loadSplash    onAdRecieved");
				adParam.setStatusLoadSuccess();
			}

			@Override
			public void onAdDisplayed() {
				Log.i(TAG, "loadSplash    onAdDisplayed");
				resetGameFocus();
			}

			@Override
			public void onAdClosed() {
				Log.i(TAG, "loadSplash    onAdClosedAd");
				mSplashAdContainer.removeAllViews();
				resetGameFocus();
				adParam.setStatusClosed();
			}

			@Override
			public void onAdClosedByUser() {
				// Unlike onAdClosed, this handler leaves adParam's status unchanged.
				Log.i(TAG, "loadSplash    onAdClosedByUser");
				mSplashAdContainer.removeAllViews();
				resetGameFocus();
            }

			@Override
			public void onAdNotifyCustomCallback(int arg0, int arg1) {

			}

			@Override
			public void onAdSpreadPrepareClosed() {
				Log.i(TAG, "loadSplash    onAdSpreadPrepareClosed");
				resetGameFocus();
				mSplashAdContainer.removeAllViews();
				adParam.setStatusClosed();

			}

			@Override
			public void onAdClicked() {
				adParam.onClicked();
			}
		});
	}

	@Override
	public void closeBanner(ADParam adParam) {
		AdViewBannerManager adView = mBannerAdMap.get(adParam.getId());
		// The status is set to closed only when a container and a manager loaded for this id both
		// exist. The manager stays in the map, so openBanner can show it again.
		if (mBannerAdContainer != null && adView != null) {
			ViewGroup content = mActivity.findViewById(android.R.id.content);
			for(int i=0;i<content.getChildCount();i++){
				if(content.getChildAt(i) == adView.getAdViewLayout()){
					content.removeView(adView.getAdViewLayout());
				}
			}
			adParam.setStatusClosed();
		}
		// The container is emptied in every case, which also removes banners loaded for other ids.
		if (mBannerAdContainer != null) {
			mBannerAdContainer.removeAllViews();
		}
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
	}

	@Override
	public void closeVideo(ADParam adParam) {
        Log.i(TAG, "closeVideo ");
	}

	@Override
	public void openBanner(ADParam adParam) {
		AdViewBannerManager adView = mBannerAdMap.get(adParam.getId());
		// Opening fails when there is no container or nothing was loaded for this id. The load
		// status itself is not checked.
		if (mBannerAdContainer != null && null != adView) {
			ViewGroup content = mActivity.findViewById(android.R.id.content);
			// This loop takes the layout off the content view if it is attached there, and the
			// line after it off the container where loadBanner put it. Adding it again while it
			// already has a parent would throw, because a view can only have one parent.
			for(int i=0;i<content.getChildCount();i++){
				if(content.getChildAt(i) == adView.getAdViewLayout()){
					content.removeView(adView.getAdViewLayout());
				}
			}
			mBannerAdContainer.removeView(adView.getAdViewLayout());
			mBannerAdContainer.addView(adView.getAdViewLayout());
			resetGameFocus();
			adParam.setStatusOpened();
			adParam.openSuccess();
		} else {
			adParam.openFail();
		}
	}

	@Override
	public void openIntersitial(ADParam adParam) {
		AdViewInstlManager adViewInstlManager = mInterstitialAdMap.get(adParam.getId());
		if (adViewInstlManager != null) {
			// No readiness check is made here. The opened and closed statuses arrive later through
			// the listener set in loadIntersitial.
			adViewInstlManager.showInstl(mActivity);
		} else {
			adParam.openFail();
		}
	}

	@Override
	public void openSplash( final ADParam adParam) {
		// Nothing is shown here. The request is marked opened whenever a splash manager exists,
		// and loadSplash's failure callback clears that manager.
		if(adSpreadBIDView != null){
			adParam.setStatusOpened();
		}else{
			adParam.openFail();
		}
	}


	@Override
	public void openVideo(ADParam adParam) {
        Log.i(TAG, "openVideo ,id=" + adParam.getId() );
		AdViewVideoManager adViewVideoManager = mVideoAdMap.get(adParam.getId());
		// Playback needs both a manager for the id and isReady() returning true. Otherwise the
		// request fails and is marked closed.
		if(adViewVideoManager!= null && adViewVideoManager.isReady()){
		    // openAdParam is set before playVideo because the play callbacks read it to credit
		    // this request.
		    openAdParam = adParam;
            Log.e(TAG, " openAdParam id = " + openAdParam.getId());
			adViewVideoManager.playVideo(mActivity);
		}else{
            Log.i(TAG, "openVideo openVideoFail=" + adParam.getId() );
			adParam.openFail();
            adParam.setStatusClosed();
		}
	}

	@Override
	public void loadOfferWall(ADParam adParam) {

	}

	@Override
	public void openOfferWall(ADParam adParam) {

	}

	@Override
	public void loadAdSource(ADSourceParam adSource) {
		// Every later load uses this id, so loadAdSource must be called before the first load.
		mAppid = adSource .getAppId();
	}

	private void checkAndRequestPermissions() {
		// Runtime permissions exist only from Android 6.0 (API 23). Earlier versions grant them at
		// install, so nothing is checked there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasReadPhonePermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
			if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
			}
			int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			int access_coarse_location = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (access_coarse_location != PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			int access_fine_location = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
			if (access_fine_location != PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			// Only ungranted permissions are requested, all in one call under
			// REQUEST_PERMISSIONS_CODE. The result is not handled in this class.
			if (mNeedRequestPMSList.size() > 0) {
				String[] permissions = new String[mNeedRequestPMSList.size()];
				mNeedRequestPMSList.toArray(permissions);
				ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS_CODE);
			}

		}
	}

}
