/*
 * Connects the ad framework's load, open and close calls to the Baidu mobile ad SDK. Splash ads
 * run in BaiduSplashActivity, and banners are AdViews in a bottom-anchored FrameLayout.
 * Interstitials are kept per request id, and one reward video object is reused for every video
 * request. Each SDK callback becomes status changes on the ADParam plus a report through
 * ADManager.onADTJ. Video state is spread over three ADParam fields: the load in progress, one
 * queued load, and the show in progress.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.norneVio.ADManager;
import com.norneVio.ADManagerNative;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaiduUtils.BaiduMobAPI;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduMobAgent extends BaseADAgent {
	public static final String AGENTNAME = "baidu";

	private static final String TAG = "BaiduMobAgent";
    /**
     * Set in loadAdSource and forwarded to the splash activity.
     */
    private String mAppid = "";
    private AdView adView;

    /**
     * Created lazily by loadBanner. openBanner and closeBanner use it without a null check, so
     * loadBanner must run first.
     */
    private FrameLayout mBannerAdContainer = null;
    /**
     * Keyed by ADParam id. A callback removes an entry only if it still maps to its own ad, so a
     * newer load under the same id is kept.
     */
    private HashMap<Integer, InterstitialAd> mInterstitialAdMap = new HashMap<Integer, InterstitialAd>();
    
    private HashMap<Integer, RewardVideoAd> mVideoMap = new HashMap<Integer, RewardVideoAd>();
    /**
     * Built on the first loadVideo call and reused by every later load, show, pause and resume.
     */
    private RewardVideoAd mRewardVideoAd = null;

    /**
     * The request whose video load is in progress. It stays set after download success and is
     * cleared only on close or failure, which makes later loadVideo calls queue.
     */
    private ADParam loadVideoParam = null;
    /**
     * Holds at most one queued request; a later call while a load is pending replaces it.
     */
    private ADParam nextLoadVideoParam = null;
    /**
     * The request being shown. Listener callbacks report clicks, close and failure to it, then
     * null it so each outcome is reported once.
     */
    private ADParam openVideoParam = null;
    /**
     * Set in onAdShow and cleared in onAdClose; onBackPressed consumes the back key while it is
     * true.
     */
    private boolean isVideoPlaying = false;

    /**
     * Set by openIntersitial; onAdDismissed destroys this instance.
     */
    private InterstitialAd showingInterstitialAd;

    private ADAgentRecord mADRecord;
    /**
     * Read from ADManagerNative in loadAdSource and stays 0 until then. loadIntersitial compares
     * it against the stored click count.
     */
    int	clickLimit;
    
    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    /**
     * Below KitKat, only the navigation bar is hidden, and only above Honeycomb. From KitKat on,
     * immersive sticky mode also hides the status bar, and the bars hide again after a user swipe.
     * On older versions nothing changes.
     */
    protected void hideBottomUIMenu(){
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.mActivity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = mActivity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        // Click counts for interstitials persist in this preferences file, so the limit holds
        // across app restarts.
        mADRecord = new BaseADAgent.ADAgentRecord(activity, "ADPrefsFileBaidu");
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        mAppid = param.getAppId();
        BaiduMobAPI.getInstance().init(mActivity, mAppid);
        // Interstitial loads are refused once the recorded clicks reach this number.
        clickLimit = ADManagerNative.getClickLimitNum();
    }

    @Override
    public void loadSplash(final ADParam adParam) {
        // Nothing is fetched here. The splash ad is requested inside BaiduSplashActivity when
        // openSplash starts it.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openSplash(ADParam adParam) {
        Intent intent = new Intent(mActivity, BaiduSplashActivity.class);
        intent.putExtra("code", adParam.getCode());
        intent.putExtra("appid", mAppid);
        // The ADParam itself travels in the intent so the splash activity can report status back
        // to it.
        intent.putExtra("adparam", adParam);

        mActivity.startActivity(intent);
    }


    @Override
    public void loadBanner(final ADParam adParam) {
        // The container is added to the activity content only once, full width and centered at the
        // bottom. Later loads reuse it.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mActivity.addContentView(mBannerAdContainer, layoutParams);
        }

        Log.i(TAG, "load banner");
        // Loading only prepares the container; the AdView that requests the ad is created in
        // openBanner.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        // Any earlier banner view is taken out and destroyed, so the container holds only the
        // AdView made below.
        mBannerAdContainer.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }

        Log.i(TAG, "open banner");
        // Each open creates a fresh AdView for this request's code.
        adView = new AdView(mActivity, adParam.getCode());
        adView.setListener(new AdViewListener() {
            public void onAdReady(AdView adView) {
                Log.i(TAG, "banner-onAdReady");
            }

            public void onAdShow(JSONObject info) {
                Log.i(TAG, "banner-onAdShow-" + info.toString());
                // Success is reported only when the SDK actually shows the banner, not when the
                // view is created.
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }

            public void onAdClick(JSONObject info) {
                Log.i(TAG, "banner-onAdClick-" + info.toString());
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }

            public void onAdFailed(String reason) {
                Log.i(TAG, "banner-onAdFailed-" + reason);
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.openFail();
            }

            public void onAdSwitch() {
                Log.i(TAG, "banner-onAdSwitch");
                ADManager.getInstance().onADTJ(adParam, 0, 1);
            }

            public void onAdClose(JSONObject info) {
                Log.i(TAG, "banner-onAdClose-" + info.toString());
                adParam.setStatusClosed();
            }
        });

        // Add the bannerView into your layout:
        mBannerAdContainer.addView(adView);
    }

    @Override
    public void closeBanner(final ADParam adParam) {
        // The adView field keeps pointing at the destroyed view until the next openBanner replaces
        // it.
        mBannerAdContainer.removeView(adView);
        if (adView != null) {
            adView.destroy();
        }

        adParam.setStatusClosed();
        Log.d(TAG, "closeBanner-------");
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {

        // Past the click limit the request fails at once and no SDK request is made.
        if (mADRecord.isReachLimit(clickLimit))
        {
            adParam.setStatusLoadFail();
        }else {
            String code = adParam.getCode();
            final InterstitialAd interstitialAd = new InterstitialAd(mActivity, code);
            interstitialAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "InterstitialAd onAdReady");
                    ADManager.getInstance().onADTJ(adParam, 0, 1);
                    adParam.setStatusLoadSuccess();
                }

                @Override
                public void onAdPresent() {
                    Log.i(TAG, "InterstitialAd onAdPresent");
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                    adParam.openSuccess();
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    Log.i(TAG, "InterstitialAd onAdClick " + interstitialAd);
                    ADManager.getInstance().onADTJ(adParam, 2, 1);
                    // This click count feeds the limit check in loadIntersitial.
                    mADRecord.recordClicked();
                    adParam.onClicked();
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "InterstitialAd onAdDismissed");
                    resetGameFocus();
                    // The destroyed ad is the one last opened through openIntersitial, not
                    // necessarily this listener's own instance.
                    showingInterstitialAd.destroy();
                    // Identity check: if a newer load for this id has replaced the entry, that
                    // newer ad is left alone.
                    if (mInterstitialAdMap.get(adParam.getId()) == interstitialAd) {
                        mInterstitialAdMap.remove(adParam.getId());
                    }
                    adParam.setStatusClosed();
                }

                @Override
                public void onAdFailed(String reason) {
                    Log.i(TAG, "InterstitialAd onAdFailed   reason = " + reason);
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    if (mInterstitialAdMap.get(adParam.getId()) == interstitialAd) {
                        mInterstitialAdMap.remove(adParam.getId());
                    }
                    adParam.setStatusLoadFail();
                }
            });
            interstitialAd.loadAd();

            // Any earlier ad stored under the same id is replaced.
            mInterstitialAdMap.put(adParam.getId(), interstitialAd);
        }
    }

    @Override
    public void openIntersitial(final ADParam adParam) {
        // The entry stays in the map while showing; it is removed in onAdDismissed.
        showingInterstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (showingInterstitialAd != null) {
            showingInterstitialAd.showAd(mActivity);
        } else {
            // Fails when nothing was loaded for this id, or when the load failed and its entry was
            // removed.
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }


    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }


    @Override
    public void loadVideo(final ADParam adParam) {
        Log.d(TAG, "loadVideo,id="+adParam.getId());
        if (mRewardVideoAd == null) {
            loadVideoParam = adParam;
            // The ad code of this first request is fixed into the reused object; codes on later
            // requests are not used.
            mRewardVideoAd = new RewardVideoAd(mActivity, adParam.getCode(), new RewardVideoAd.RewardVideoAdListener() {

                @Override
                public void onAdShow() {
                    Log.d(TAG, "loadVideo-----onAdShow(),postADStatus");
                    isVideoPlaying = true;
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "loadVideo-----onAdClick(),postADStatus");
                    if (openVideoParam != null) {
                        ADManager.getInstance().onADTJ(openVideoParam, 2, 1);
                        openVideoParam.onClicked();
                    }
                }

                @Override
                public void onAdClose(float playScale) {
                    if (openVideoParam != null) {
                        // Success is reported at close rather than at show, followed by the closed
                        // status.
                        openVideoParam.openSuccess();
                        openVideoParam.setStatusClosed();
                        ADManager.getInstance().onADTJ(openVideoParam, 1, 1);
                        openVideoParam = null;
                    }
                    isVideoPlaying = false;
                    Log.d(TAG, "loadVideo-----onAdClose()  "+ playScale+",postADStatus");

                    //it need to delay hide navigationbar,otherwise it can't be hide.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            hideBottomUIMenu();
                        }
                    },200);

                    // Clearing this lets the next loadVideo call start a new load instead of
                    // queuing.
                    if (loadVideoParam != null) {
                        loadVideoParam = null;
                    }

                    // Example: A loads and downloads, then B calls loadVideo and is queued here.
                    // When A's video closes, B's load starts.
                    if (nextLoadVideoParam != null) {
                        ADParam param = nextLoadVideoParam;
                        nextLoadVideoParam = null;
                        loadVideo(param);
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    Log.d(TAG, "loadVideo-----onAdFailed mess = "+reason+",postADStatus");
                    if (loadVideoParam != null) {
                        ADManager.getInstance().onADTJ(loadVideoParam, 0, 0);
                        // The failing load is reported and cleared before the queued request
                        // starts, so the queued request becomes the new loadVideoParam.
                        loadVideoParam.setStatusLoadFail();
                        loadVideoParam = null;
                    }

                    if (nextLoadVideoParam != null) {
                        ADParam param = nextLoadVideoParam;
                        nextLoadVideoParam = null;
                        loadVideo(param);
                    }

                    // A show still in progress fails with the error, once.
                    if (openVideoParam != null) {
                        openVideoParam.openFail();
                        openVideoParam = null;
                    }

                }

                @Override
                public void playCompletion() {

                }

                @Override
                public void onVideoDownloadSuccess() {
                    if (loadVideoParam != null) {
                        ADManager.getInstance().onADTJ(loadVideoParam, 0, 1);
                        // loadVideoParam is not cleared here, so requests arriving after download
                        // success still queue until a close or failure.
                        loadVideoParam.setStatusLoadSuccess();
                    }
                    Log.d(TAG, "loadVideo-----onVideoDownloadSuccess(),postADStatus");
                }

                @Override
                public void onVideoDownloadFailed() {
                    // As in onAdFailed, the pending load is failed and cleared, then the queued
                    // request is started.
                    if (loadVideoParam != null) {
                        ADManager.getInstance().onADTJ(loadVideoParam, 0, 0);
                        loadVideoParam.setStatusLoadFail();
                        loadVideoParam = null;
                    }
                    if (nextLoadVideoParam != null) {
                        ADParam param = nextLoadVideoParam;
                        nextLoadVideoParam = null;
                        loadVideo(param);
                    }
                    Log.d(TAG, "loadVideo-----onVideoDownloadFailed(),postADStatus");
                }
            });
            mRewardVideoAd.load();
        } else {
            // With a load pending, the new request is queued. Otherwise it becomes the pending
            // load on the existing object.
            if (loadVideoParam != null) {
                nextLoadVideoParam = adParam;
            } else {
                loadVideoParam = adParam;
                mRewardVideoAd.load();
            }
        }

    }
    
    @Override
    public void openVideo(ADParam adParam) {
    	Log.d(TAG, "openVideo-----id="+adParam.getId());
        // openVideoParam is set before the ready check; a show that fails at once reports here
        // and clears it, so the listener does not report it again.
        openVideoParam = adParam;
        // The video shows only if the object exists and has a ready video. A call before any
        // loadVideo, or before download success, fails at once.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else {
            openVideoParam = null;
            adParam.openFail();
            // A failed open is also marked closed, so the request ends in a final state.
            adParam.setStatusClosed();
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {

    }


    @Override
    public boolean onBackPressed() {
        // While a video plays, the back key is consumed so it cannot leave the video.
        if (mRewardVideoAd != null) {
            if (isVideoPlaying) {
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        // Pause and resume are forwarded to the reward video object once it exists.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.pause();
        }
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        if (mRewardVideoAd != null) {
            mRewardVideoAd.resume();
        }
    }
}
