/*
 * Connects the InMobi SDK to the BaseADAgent contract, serving interstitial ("plaque"), rewarded
 * video and banner placements, while the splash and offer wall calls do nothing. Each load call
 * parses the param's code as a numeric placement id, and SDK listener callbacks then set the
 * ADParam status and report events through ADManager.getInstance().onADTJ. One InMobiInterstitial
 * serves interstitials and another serves video; each is created on its first load and reloaded
 * after dismissal. Banners are made on every load and kept by param id until openBanner puts them
 * in a full-screen RelativeLayout. loadAdSource starts the SDK with the app id, and each open call
 * relies on the objects and fields its matching load call has set.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.norneVio.ADAgents.IMobi.IMbPermissionUtil;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InMobiAgent extends BaseADAgent {

    /**
     * Returned by getAgentName as this agent's name.
     */
    public static final String AGENTNAME = "inmobi";
    private static final String TAG = "InMobiAgent";
    private String appid;

    private RelativeLayout mBannerAdContainer = null;
    /**
     * Keyed by ADParam id. closeBanner detaches a banner but keeps its entry, so a later
     * openBanner can attach it again.
     */
    private HashMap<Integer, InMobiBanner> mBannerAdMap = new HashMap<>();

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity act) {
        super.init(act);
        // Permissions are requested and onInitFinish follows at once, without waiting for the
        // user's answer, so init returns true in every case.
        IMbPermissionUtil.checkAndRequestPermissions(act);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam sourceParam) {
        appid = sourceParam.getAppId();
        Log.d(TAG, "appId=" + appid);
        // Runs on every loadAdSource call, starting the SDK with whatever app id the latest source
        // param carries.
        InMobiSdk.init(mActivity, appid);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
    }

    @Override
    public void loadSplash(ADParam param) {

    }

    @Override
    public void loadVideo(final ADParam adParam) {
        // Queued before the code is parsed, so a non-numeric code makes parseLong throw while the
        // param stays queued.
        videoAdParamList.add(adParam);
        Long plcmtId = Long.parseLong(adParam.getCode());
        if (mVideoAd == null) {
            // The placement id is used only here, when the ad is made; later calls with another
            // code reuse this ad and its placement.
            mVideoAd = new InMobiInterstitial(mActivity, plcmtId, videoListener);
            mVideoAd.load();
        } else {
            // Reloads only after a display has happened and no display has failed since, or when
            // a failed display left no ready ad. Otherwise a load is already pending or its ad is
            // still unshown, and the new param just waits on it. After a failed load the ad is
            // dropped and made anew above.
            if (!isVideoDisplayFail) {
                if (isVideoDisplayed) {
                    mVideoAd.load();
                }
            } else if (!mVideoAd.isReady()) {
                isVideoDisplayFail = false;
                mVideoAd.load();
            }
        }
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        // The listener reads this field rather than the captured param, so a load result goes to
        // the param passed most recently.
        loadPlaqueParam = adParam;
        Long plcmtId = Long.valueOf(adParam.getCode());
        if (mInterstitialAd == null) {
            mInterstitialAd = new InMobiInterstitial(mActivity, plcmtId, new InterstitialAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                    super.onAdLoadSucceeded(inMobiInterstitial);
                    // The logged id comes from the param captured when the ad was created, which
                    // is not always loadPlaqueParam.
                    Log.d(TAG, "plaque load success,paramId=" + adParam.getId());
                    loadPlaqueParam.setStatusLoadSuccess();
                    // While false, loadIntersitial starts no new load; a failed load or a failed
                    // display sets it back to true.
                    canload = false;
                    ADManager.getInstance().onADTJ(loadPlaqueParam, 0, 1);
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                    Log.e(TAG, "plaque load fail");
                    loadPlaqueParam.setStatusLoadFail();
                    canload = true;
                    ADManager.getInstance().onADTJ(loadPlaqueParam, 0, 0);
                }

                @Override
                public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                    super.onAdReceived(inMobiInterstitial);
                    Log.d(TAG, "plaque onAdReceived");
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                    super.onAdWillDisplay(inMobiInterstitial);
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                    super.onAdDisplayed(inMobiInterstitial);
                    Log.d(TAG, "plaque displayed");
                    // Stays null until the first openIntersitial, so display events before then go
                    // unreported.
                    if (openPlaqueParam != null) {
                        openPlaqueParam.openSuccess();
                        ADManager.getInstance().onADTJ(openPlaqueParam, 1, 1);
                    }
                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                    super.onAdDisplayFailed(inMobiInterstitial);
                    Log.e(TAG, "plaque display fail");
                    if (openPlaqueParam != null) {
                        openPlaqueParam.openFail();
                    }
                    canload = true;
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    super.onAdDismissed(inMobiInterstitial);
                    Log.d(TAG, "plaque dismissed");
                    if (openPlaqueParam != null) {
                        openPlaqueParam.setStatusClosed();
                    }
                    // Reloads directly without consulting canload. Its result reaches
                    // loadPlaqueParam through the load callbacks above.
                    mInterstitialAd.load();
                }

                @Override
                public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    super.onRewardsUnlocked(inMobiInterstitial, map);
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                    super.onUserLeftApplication(inMobiInterstitial);
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    super.onAdClicked(inMobiInterstitial, map);
                    Log.d(TAG, "plaque clicked");
                    if (openPlaqueParam != null) {
                        openPlaqueParam.onClicked();
                        ADManager.getInstance().onADTJ(openPlaqueParam, 2, 1);
                    }

                }
            });
        }
        // Skipped while a loaded ad is pending. The param is still recorded above for reporting,
        // and is loaded at once when that ad is ready to show.
        if (canload) {
            mInterstitialAd.load();
        } else if (mInterstitialAd.isReady()) {
            adParam.setStatusLoadSuccess();
            ADManager.getInstance().onADTJ(adParam, 0, 1);
        }
    }

    @Override
    public void loadBanner(final ADParam adParam) {
        Long plcmtId = Long.parseLong(adParam.getCode());
        InMobiBanner banner = new InMobiBanner(mActivity, plcmtId);
        banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        //convert 320 and 50 valued dps to their pixel equivalent sizes considering the screen density
        int width = Math.round( 320 * scale);
        // At density 1.5 this gives 480 by 75 pixels; at 2.75 it gives 880 by 138, since 137.5
        // rounds up.
        int height = Math.round(50 * scale);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
        // Centers the banner at the bottom of mBannerAdContainer, which fills the content area.
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(rllp);
        banner.setListener(new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdLoadSucceeded");
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                int code = inMobiAdRequestStatus.getStatusCode();
                Log.d(TAG, "onAdLoadFailed:  code:" + code);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdDisplayed");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onAdDismissed");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                Log.d(TAG, "onUserLeftApplication");
                // Reported with the same codes the interstitial click callback uses.
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "onAdInteraction");
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "onAdRewardActionCompleted");
            }
        });
        banner.load();
        // Loading the same id again replaces this entry, so openBanner and closeBanner then act
        // only on the newer banner.
        mBannerAdMap.put(adParam.getId(), banner);
    }

    @Override
    public void loadOfferWall(ADParam param) {
    }

    @Override
    public void openSplash(ADParam param) {

    }

    /**
     * Set by openIntersitial and read by the interstitial callbacks, which report display,
     * failure, dismissal and clicks to this param.
     */
    private ADParam openPlaqueParam;

    @Override
    public void openIntersitial(ADParam param) {
        openPlaqueParam = param;
        Log.d(TAG, "open plaque");
        // Unlike openVideo there is no isReady check here; the open fails at once only when no
        // interstitial has been made.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        } else {
            param.openFail();
        }
    }

    @Override
    public void openVideo(ADParam param) {
        // The video callbacks match params by this id. If the ad is missing or not ready, nothing
        // is shown and the open fails.
        openedVideoId = param.getId();
        if (mVideoAd != null) {
            if (mVideoAd.isReady()) {
                mVideoAd.show();
            } else {
                param.openFail();
            }
        } else {
            param.openFail();
        }
    }

    @Override
    public void openBanner(ADParam adParam) {
        // Made once and added over the activity's existing content at full size, then reused for
        // every banner.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(mBannerAdContainer, params);
        }
        InMobiBanner bannerAD = mBannerAdMap.get(adParam.getId());
        // The container is non-null after the block above, so the open fails only when no banner
        // was loaded for this id.
        if (mBannerAdContainer != null && bannerAD != null) {
            // Only a param in the Opening state is attached; any other state leaves the banner as
            // it is and reports neither success nor failure.
            if (adParam.getStatus() == ADParam.ADItemStaus_Opening) {
                // An Android View can have only one parent, and addView throws if the child is
                // still attached, so it is detached first.
                if (bannerAD.getParent() != null) {
                    ((ViewGroup) bannerAD.getParent()).removeView(bannerAD);
                }
                mBannerAdContainer.addView(bannerAD);
                adParam.setStatusOpened();
                adParam.openSuccess();
            }
        } else {
            adParam.openFail();
        }
    }

    @Override
    public void openOfferWall(ADParam param) {
    }

    @Override
    public void closeIntersitial(ADParam param) {

    }

    @Override
    public void closeVideo(ADParam param) {
    }

    @Override
    public void closeBanner(ADParam adParam) {
        InMobiBanner bannerAD = mBannerAdMap.get(adParam.getId());
        if (bannerAD != null) {
            // Only detaches the view; the banner stays in the map, and an unknown id does nothing.
            if (bannerAD.getParent() != null) {
                ((ViewGroup) bannerAD.getParent()).removeView(bannerAD);
            }
            adParam.setStatusClosed();
        }
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
    }

    /**
     * Each is created on its first load and then reused for every later load of its kind.
     */
    InMobiInterstitial mInterstitialAd;
    InMobiInterstitial mVideoAd;

    private ADParam loadPlaqueParam;
    /**
     * Video params that are waiting for a load or an open. Display failure and dismissal remove
     * the opened one, and a load failure clears them all unless a video is on screen.
     */
    private List<ADParam> videoAdParamList = new ArrayList<ADParam>();
    /**
     * Id of the last param passed to openVideo; the callbacks act only on queued params with this
     * id, and it is 0 before any open.
     */
    private int openedVideoId = 0;
    private boolean isVideoDisplayFail = false;
    private boolean isVideoDisplayed = false;
    /**
     * Starts true so the first loadIntersitial requests an ad.
     */
    private boolean canload=true;

    /**
     * Created with the agent, so it exists before any video ad and stays shared by every mVideoAd
     * made later.
     */
    InMobiInterstitial.InterstitialAdListener2 videoListener = new InMobiInterstitial.InterstitialAdListener2() {


        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            Log.d(TAG, "onAdLoadSuccessful");
            // Marks queued params only when the ad is ready. The report below goes out either way.
            if (ad.isReady()) {
                for (ADParam item : videoAdParamList) {
                    item.setStatusLoadSuccess();
                }
            } else {
                Log.d(TAG, "onAdLoadSuccessful inMobiInterstitial not ready");
            }
            if (videoAdParamList.size() > 0) {
                // Only the newest queued param is reported; with params 3 and 5 queued, both are
                // marked loaded but only 5 is reported.
                ADManager.getInstance().onADTJ(videoAdParamList.get(videoAdParamList.size() - 1), 0, 1);
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.d(TAG, "Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
            if (videoAdParamList.size() > 0) {
                ADManager.getInstance().onADTJ(videoAdParamList.get(videoAdParamList.size() - 1), 0, 0);
            }
            // Unless a video is on screen, whose dismissal reloads anyway, every queued param
            // fails with the load and the ad is dropped, so the next loadVideo makes a new one.
            if (!isVideoDisplayed) {
                for (ADParam item : videoAdParamList) {
                    item.setStatusLoadFail();
                }
                videoAdParamList.clear();
                mVideoAd = null;
            }
        }

        @Override
        public void onAdReceived(InMobiInterstitial ad) {
            Log.d(TAG, "onAdReceived");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdWillDisplay " + inMobiInterstitial);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            Log.d(TAG, "onAdDisplayed " + ad);
            // Lets the next loadVideo call trigger a reload, also after an earlier display failure.
            isVideoDisplayed = true;
            isVideoDisplayFail = false;
            // Every queued param that shares the opened id is marked, not just the first one.
            for (ADParam adParam : videoAdParamList) {
                if (adParam.getId() == openedVideoId) {
                    adParam.setStatusOpened();
                }
            }
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onAdDisplayFailed FAILED");
            Iterator<ADParam> it = videoAdParamList.iterator();
            // While this flag is true loadVideo reloads only if the ad is no longer ready; the
            // next display or that reload clears it.
            isVideoDisplayFail = true;
            while (it.hasNext()) {
                ADParam adParam = it.next();
                // Failed params leave the queue, so later callbacks for this ad no longer find
                // them.
                if (adParam.getId() == openedVideoId) {
                    adParam.openFail();
                    it.remove();
                }
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // Until the reload below finishes, loadVideo skips starting another load, because
            // isVideoDisplayFail is false and this flag is cleared.
            isVideoDisplayed = false;
            Log.d(TAG, "onAdDismissed " + inMobiInterstitial);
            Iterator<ADParam> it = videoAdParamList.iterator();
            while (it.hasNext()) {
                ADParam adParam = it.next();
                if (adParam.getId() == openedVideoId) {
                    adParam.setStatusClosed();
                    it.remove();
                }
            }
            // Reloads right away so the next openVideo can find a ready ad. The load callbacks
            // mark whichever params are still queued.
            mVideoAd.load();
        }

        @Override
        public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> reward) {
            Log.d(TAG, "onAdInteraction " + ad);
        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> reward) {
            Log.d(TAG, "onAdRewardActionCompleted " + reward.size());
            // openSuccess comes only when the reward action completes, not on display, so a video
            // closed before then never gets openSuccess.
            for (ADParam adParam : videoAdParamList) {
                if (adParam.getId() == openedVideoId) {
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                    adParam.openSuccess();
                }

            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG, "onUserWillLeaveApplication " + inMobiInterstitial);
            // Reported with the same codes used for clicks elsewhere, for each queued param
            // matching the opened id.
            for (ADParam adParam : videoAdParamList) {
                if (adParam.getId() == openedVideoId) {
                    ADManager.getInstance().onADTJ(adParam, 2, 1);
                }
            }
        }
    };
}
