/*
 * Full-screen splash screen that shows one InMobi native ad and then hands over to the main
 * activity through SplashManager. It takes the app id, placement code and ADParam from the
 * launching intent, loads the ad, and puts the SDK's primary view into fullscreenView when it
 * arrives. Load, impression and click are reported on the ADParam and to ADManager. A handler
 * starts the countdown one second after creation. The countdown finishing, a tap on the countdown
 * or a load failure each leaves; the first two check and set isIn, while the failure path only
 * sets it.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.norneVio.ADAgents.IMobi.IMbNewsSnippet;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.GDTnativeAD.GDTCountDownView;
import com.norneVio.InMobi.R;
import com.norneVio.SplashManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiSplashActivity extends Activity
{
    //标记Log
    private static final String TAG = "InMobiSplashActivity";

    /**
     * Started by the delayed handler message; also serves as the skip button wired in clickEvent.
     */
    private GDTCountDownView countDownView;
    private InMobiNative nativeAd;
    private LinearLayout fullscreenView;

    private String appId = "";
    private String splashADId = "";
    /**
     * Read from the intent and may be null, so every status update and report below is guarded.
     */
    private ADParam mADParam = null;

    /**
     * Set by the countdown-finish path, the tap path and a failed load so that only the first of
     * them enters the main activity and finishes.
     */
    private boolean isIn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置根据保存的FrameLayout的显示样式显示界面
        this.setContentView(R.layout.imb_activity_splash_fullscreen);

        fullscreenView = findViewById(R.id.fullscreen_view);

        countDownView = findViewById(R.id.countDownView);
        countDownView.setCountDownTimerListener(new GDTCountDownView.CountDownTimerListener() {
            @Override
            public void onFinishCount() {
                Log.d(TAG, "Countdown time finish");

                // Runs only if the tap path or a failed load has not already left the screen.
                if (!isIn) {
                    isIn = true;
                    if (mADParam != null) {
                        mADParam.setStatusClosed();
                    }
                    SplashManager.getInstance().onEnterMainActivity(InMobiSplashActivity.this);

                    InMobiSplashActivity.this.finish();

                }

            }

            @Override
            public void onStartCount() {
                Log.d(TAG, "Start time Count");
            }
        });

        clickEvent();

        Intent intent = getIntent();
        // Reads the extras written by InMobiNativeAgent.openSplash under the same keys.
        appId = intent.getStringExtra("appid");

        InMobiSdk.init(this, appId);
        splashADId = intent.getStringExtra("code");
        mADParam = (ADParam) intent.getSerializableExtra("adparam");

        // A missing or empty id leaves at once, without loading an ad or queuing the countdown, so
        // nativeAd stays null; onDestroy's null check allows for that.
        if (appId == null || appId.length() == 0 || splashADId == null || splashADId.length() == 0) {
            SplashManager.getInstance().onEnterMainActivity(InMobiSplashActivity.this);
            if (mADParam != null) {
                mADParam.setStatusClosed();
            }

            InMobiSplashActivity.this.finish();

            return;
        }

        NativeAdEventListener nativeListener = new NativeAdEventListener() {

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
                JSONObject obj = inMobiNative.getCustomAdContent();
                Log.i(TAG, "onAdLoadSucceeded===" + obj.toString());

                IMbNewsSnippet newsItem = new IMbNewsSnippet();
                newsItem.title = inMobiNative.getAdTitle();
                newsItem.imageUrl = inMobiNative.getAdIconUrl();
                newsItem.description = inMobiNative.getAdDescription();
                try {
                    // If the custom content has no boolean "isVideo", the exception is caught and
                    // isVideo keeps its default.
                    newsItem.isVideo = obj.getBoolean("isVideo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Holds the ad only weakly, so this snippet does not keep the native ad alive.
                newsItem.inMobiNative = new WeakReference<>(inMobiNative);
                // Clears earlier children so only this ad's view is shown.
                fullscreenView.removeAllViews();

                if (mADParam != null) {
                    mADParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(mADParam, 0, 1);
                }

                // Uses the width fullscreenView has when the callback runs.
                View primaryView = inMobiNative.getPrimaryViewOfWidth(InMobiSplashActivity.this, fullscreenView, fullscreenView, fullscreenView.getWidth());
                fullscreenView.addView(primaryView);
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                Log.e(TAG, "Failed to load ad. " + inMobiAdRequestStatus.getMessage());

                if (mADParam != null) {
                    mADParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(mADParam, 0, 0);
                }

                // Sets isIn so that the countdown, if it runs, does not enter the main activity again.
                isIn = true;
                // Leaves immediately, without waiting for the countdown.
                SplashManager.getInstance().onEnterMainActivity(InMobiSplashActivity.this);
                finish();
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                Log.i(TAG, "onAdFullScreenDisplayed ");
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                Log.i(TAG, "onAdFullScreenDismissed ");
                if (mADParam != null) {
                    // Only marks the param closed; leaving the screen still needs the countdown or
                    // a tap.
                    mADParam.setStatusClosed();
                }

            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                Log.e(TAG, "onUserWillLeaveApplication ");
            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
                Log.i(TAG, "onAdImpressed ");

                if (mADParam != null) {
                    // An impression counts as a successful open and is reported with (1, 1).
                    mADParam.openSuccess();
                    ADManager.getInstance().onADTJ(mADParam, 1, 1);
                }
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                Log.w(TAG, "onAdClicked ");

                if (mADParam != null) {
                    mADParam.onClicked();
                    ADManager.getInstance().onADTJ(mADParam, 2, 1);
                }
            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
                // download status 0: downloading, 1: open
                if (inMobiNative.getDownloader().getDownloadStatus() == 0) {
                    Log.i(TAG, "onAdStatusChanged " + inMobiNative.getDownloader().getDownloadProgress());
                }
                if (inMobiNative.getDownloader().getDownloadStatus() == 1) {
                    Log.i(TAG, "onAdStatusChanged OPEN");
                }
            }
        };

        // Create the native ad for the splash placement id.
        nativeAd = new InMobiNative(this, Long.valueOf(splashADId),
                nativeListener);
        // Enables the SDK downloader, whose status onAdStatusChanged logs.
        nativeAd.setDownloaderEnabled(true);

        nativeAd.load();

        // Queues message 0; about 1000 ms later the handler starts the countdown.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDownView.start();
            // Moves the countdown to the top of its parent's child order.
            countDownView.bringToFront();
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A countdown start still pending is dropped with the activity.
        handler.removeMessages(0);
        if (nativeAd != null) {
            // Releases the SDK ad; the field is cleared afterwards.
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and Home are consumed, so the splash can only be left through the paths that reach
        // SplashManager.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void clickEvent()
    {
        //倒计时控件的点击事件
        countDownView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isIn) {
                    isIn = true;

                    if (mADParam != null) {
                        mADParam.setStatusClosed();
                    }
                    SplashManager.getInstance().onEnterMainActivity(InMobiSplashActivity.this);

                    finish();
                }

            }
        });

    }

    @Override
    protected void onPause() {
        // Call the pause method of the native ad
        super.onPause();
        // nativeAd is set only after the ids pass the check in onCreate.
        nativeAd.pause();
    }

    @Override
    protected void onResume() {
        // Call the resume method of the native ad
        super.onResume();
        nativeAd.resume();
    }
}
