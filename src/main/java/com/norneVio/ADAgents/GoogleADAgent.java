/*
 * Connects the Google Mobile Ads SDK to the BaseADAgent interface for banners, interstitials and
 * rewarded video. Each request carries an ADParam, and the SDK listener callbacks update that
 * param's status. Callbacks also report to ADManager.onADTJ with flag pairs (0,0) on load failure,
 * (0,1) on load success and (1,1) on open. Banners share one FrameLayout that loadBanner adds to
 * the activity, so loadBanner must run before openBanner. Interstitials are kept per ADParam id
 * between load and open. Rewarded video uses one shared SDK instance, with load callbacks reading
 * mRewardParam and show callbacks reading openVideoParam.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleADAgent extends BaseADAgent {
    /**
     * getAgentName returns this value as the agent's identifier.
     */
    public final static String AGENTNAME = "AdmobCN";
    private static final String TAG = "GoogleADAgent";
    /**
     * Request code sent with the single permission request that checkAndRequestPermissions makes.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    //Banner 相关
    private FrameLayout mBannerAdContainer = null;
    /**
     * The AdView now in mBannerAdContainer, or null after closeBanner; openBanner replaces it, so
     * at most one is tracked.
     */
    private AdView showingBanner;
    //如果激励视频未打开就退出,获取不到adparam，OnRewardedVideoAdClosed就设置不了setStatusClosed
    private ADParam openVideoParam;

    /**
     * Param of the latest loadVideo call. The shared listener reads it, so a second loadVideo
     * before the first completes sends the earlier load's callbacks to the newer param.
     */
    private ADParam mRewardParam;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * checkAndRequestPermissions adds each runtime permission that is not yet granted to this
     * list.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    /**
     * Maps an ADParam id to the interstitial last loaded for it. A later load under the same id
     * overwrites the entry.
     */
    private HashMap<Integer, InterstitialAd> mInterstitialAdMap = new HashMap<Integer, InterstitialAd>();


    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);

        // requestPermissions is asynchronous, so onInitFinish runs and init returns true before
        // the user answers.
        checkAndRequestPermissions();
        onInitFinish();

        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        String appId = adSourceParam.getAppId();
        // Uses the MobileAds.initialize overload that takes an app id, which comes from the ad
        // source config.
        MobileAds.initialize(this.mActivity, appId);
    }

    @Override
    public void loadBanner(ADParam adParam) {
        Log.i(TAG, "loadBanner adParam.getId:" + adParam.getId());
        // The container is built on the first call and reused by every later banner. Its gravity
        // ORs the two ADManager values, e.g. CENTER_HORIZONTAL | BOTTOM places it bottom-centre.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);

            int bannerHGravity = ADManager.getInstance().getBannerHGravity();
            int bannerVGravity = ADManager.getInstance().getBannerVGravity();
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.gravity = bannerHGravity | bannerVGravity;
            mActivity.addContentView(mBannerAdContainer, adParams);
        }
        // No ad is requested here. The real request happens in openBanner, whose listener sets the
        // status again.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        final String interstitialID = adParam.getCode();
        Log.i(TAG, "loadIntersitial adParam.getId:" + adParam.getId());
        final InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        // The ad is stored before loadAd, so openIntersitial can find it while it still loads;
        // isLoaded then decides.
        mInterstitialAdMap.put(adParam.getId(), interstitialAd);
        interstitialAd.setAdUnitId(interstitialID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "interstitial AdListener onAdClosed, and mInterstitialAdMap.remove(" + adParam.getId() + ")");
                adParam.setStatusClosed();
                // Removing the entry after close means each loaded interstitial can be shown only
                // once. A newer interstitial loaded for the same id keeps its entry.
                if (mInterstitialAdMap.get(adParam.getId()) == interstitialAd) {
                    mInterstitialAdMap.remove(adParam.getId());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "interstitial AdListener onAdFailedToLoad ,errorCode:" + errorCode + ". and mInterstitialAdMap.remove(" + adParam.getId() + ")");
                adParam.setStatusLoadFail();
                // Uses the same identity check as onAdClosed, so a failed older load does not
                // remove a newer one.
                if (mInterstitialAdMap.get(adParam.getId()) == interstitialAd) {
                    mInterstitialAdMap.remove(adParam.getId());
                }
                ADManager.getInstance().onADTJ(adParam, 0, 0);

            }

            @Override
            public void onAdLeftApplication() {
                // Called when the user has left the app.
                Log.d(TAG, "interstitial AdListener onAdLeftApplication");

            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "interstitial AdListener onAdLoaded, adParam.getId():" + adParam.getId());
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);

            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "interstitial AdListener onAdOpened");
                adParam.setStatusOpened();
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; only the listener above changes the param's load status.
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void loadVideo(ADParam adParam) {
        // Overwritten on every call, even when the SDK instance already exists.
        mRewardParam = adParam;
        final String videoCode = adParam.getCode();
        Log.d(TAG, "video code=" + videoCode);
        // The instance and its listener are created once. Later loads reuse them until closeVideo
        // clears the field.
        if (mRewardedVideoAd == null) {
            // Use an activity context to get the rewarded video instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.mActivity);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Log.d(TAG, "Video Rewarded!");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // openVideoParam is null if openVideo was never called. Then only the report
                    // below runs, with that null value.
                    if (openVideoParam != null) {
                        openVideoParam.setStatusClosed();
                    }

                    ADManager.getInstance().onADTJ(openVideoParam, 1, 1);

                    Log.d(TAG, "Video closed!");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // Reports against the most recent load param, not the one that may be showing.
                    ADManager.getInstance().onADTJ(mRewardParam, 0, 0);
                    mRewardParam.setStatusLoadFail();
                    Log.d(TAG, "Video Ad Failed To Load!");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the app marks the load param closed, not openVideoParam.
                    mRewardParam.setStatusClosed();
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    ADManager.getInstance().onADTJ(mRewardParam, 0, 1);
                    mRewardParam.setStatusLoadSuccess();
                    Log.d(TAG, "nextRewardOaram.getId()=" + mRewardParam.getId());
                    Log.d(TAG, "Video Loaded!");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d(TAG, "openVideoParam.getId()=" + openVideoParam.getId());
                    if (openVideoParam != null) {
                        openVideoParam.setStatusOpened();
                    }

                    Log.d(TAG, "Video Opened!");
                }

                @Override
                public void onRewardedVideoStarted() {
                    // The open is counted as a success when playback starts;
                    // onRewardedVideoAdOpened only sets the opened status.
                    if (openVideoParam != null) {
                        openVideoParam.openSuccess();
                    }
                    Log.d(TAG, "Video Started!");
                }
            });
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id is passed on each load, so one shared instance can load different codes over
        // time.
        mRewardedVideoAd.loadAd(videoCode, adRequest);
    }

    @Override
    public void openBanner(final ADParam adParam) {
        Log.i(TAG, "openBanner  adParam.getId:" + adParam.getId());
        String bannerID = adParam.getCode();
        // Without a prior loadBanner there is no container, and this call does nothing and leaves
        // the status unchanged.
        if (mBannerAdContainer != null) {
            final AdView adView = new AdView(mActivity);
            // SMART_BANNER lets the SDK size the banner to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(bannerID);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "IBannerAdListener onAdFailedToLoad , eCode: " + errorCode);
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i(TAG, "IBannerAdListener onAdLeftApplication");
                    resetGameFocus();
                }

                public void onAdOpened() {
                    Log.i(TAG, "IBannerAdListener onAdOpened");
                    resetGameFocus();
                    adParam.setStatusOpened();
                    adParam.openSuccess();
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "IBannerAdListener onAdClosed");
                }

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "IBannerAdListener  onAdLoaded");
                    adParam.setStatusLoadSuccess();
                    // Asks for a new layout so the WRAP_CONTENT container takes the loaded
                    // banner's height.
                    mBannerAdContainer.requestLayout();
                    ADManager.getInstance().onADTJ(adParam, 0, 1);
                }
            });
            // Only the newest banner is tracked, so an earlier one still shown is destroyed and
            // taken out first.
            if (showingBanner != null) {
                showingBanner.destroy();
                mBannerAdContainer.removeView(showingBanner);
            }
            // The view goes into the container before loading and shows once content arrives.
            mBannerAdContainer.addView(adView);
            showingBanner = adView;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        }

    }

    @Override
    public void openIntersitial(ADParam adParam) {
        Log.i(TAG, "openIntersitial adParam.getId:" + adParam.getId());
        // The lookup is null if no ad was loaded for this id, or if its entry was removed after
        // close or load failure.
        InterstitialAd interstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d(TAG, "interstitial wasn't loaded yet");
                // The ad stays in the map, so a later open for the same id can succeed once it has
                // loaded.
                adParam.openFail();

            }
        } else {
            Log.d(TAG, "interstitial openFail");
            adParam.openFail();
        }
    }


    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {
        // Recorded before the loaded check, so a failed open also replaces the param the video
        // callbacks use.
        openVideoParam = adParam;

        Log.d(TAG, "openVideo");
        // mRewardedVideoAd is set only in loadVideo and cleared by closeVideo; without it the
        // open fails.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            Log.d(TAG, "Video Ad Show!");
        } else {
            adParam.openFail();
        }

    }

    @Override
    public void closeBanner(ADParam adParam) {
        Log.i(TAG, "closeBanner adParam.getId:" + adParam.getId());
        // With no banner showing, this call does nothing and the param's status stays unchanged.
        if (mBannerAdContainer != null && showingBanner != null) {
            Log.i(TAG, "closeBanner  mBannerAdContainer.getChildCount:" + mBannerAdContainer.getChildCount());
            showingBanner.destroy();

            // The view is removed from whatever parent it actually has, not assumed to be
            // mBannerAdContainer.
            if (showingBanner.getParent() != null) {
                ((ViewGroup) showingBanner.getParent()).removeView(showingBanner);
            }

            // Clearing the field stops the next openBanner from destroying this view again.
            showingBanner = null;
            adParam.setStatusClosed();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {
        if (mRewardedVideoAd != null) {
            // The field is cleared after destroy, so a later loadVideo gets the instance and sets
            // its listener anew.
            mRewardedVideoAd.destroy(mActivity);
            mRewardedVideoAd = null;
        }
    }


    private void checkAndRequestPermissions() {
        // Runtime permission checks apply only from API 23; older versions grant these permissions
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {//TelephonyManager使用权限
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {//存储权限
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {//日历权限
                mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
            }
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {//位置权限
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // All missing permissions go in one request; if the list is empty, no dialog appears.
            if (mNeedRequestPMSList.size() > 0) {
                String[] pmsArray = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(pmsArray);
                ActivityCompat.requestPermissions(mActivity, pmsArray, REQUEST_PERMISSIONS_CODE);
            }

        }
    }
}
