/*
 * Shows one GDT native ad from NativeAD as a full-screen splash, with a countdown view that leads
 * on to the main activity. onCreate checks the app id and placement code from the intent, requests
 * one ad, and through handler starts the countdown a second later. On load, the first ad's title,
 * description and image fill the layout. Exposure is reported on the full-screen view, and taps on
 * that view are passed to the ad. The countdown end, a tap on the countdown, an empty result, no
 * ad or an ad error each enter the main activity and finish, and all of them set isIn.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.GDT.R;
import com.norneVio.GDTnativeAD.GDTCountDownView;
import com.norneVio.SplashManager;
import com.libVigame.VigameLoader;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTNativeSplashActivity extends Activity {

    private static final String TAG = "LandscapeSplashActivity";
    /**
     * The root view that exposure is reported on and whose taps are forwarded to the ad item.
     */
    private RelativeLayout fullscreenView;
    private GDTCountDownView countDownView;
    private String appId = "";
    private String splashADId = "";
    private ImageView imgAD;
    private TextView tittle;
    private TextView desc;

    private ADParam mADParam = null;
    /**
     * Set by whichever comes first, the skip tap, the countdown end, no ad or an ad error, so
     * entering the main activity happens only once.
     */
    private boolean isIn = false;

    /**
     * Runs once, from the message posted at the end of onCreate. It starts the countdown and
     * raises it above the ad views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDownView.start();
            countDownView.bringToFront();
        }
    };


    /**
     * A tap on the countdown acts as a skip: the status is marked closed rather than failed, the
     * same as when the countdown ends.
     */
    public void clickEvent() {
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isIn) {
                    isIn = true;
                    if (mADParam != null) {
                        mADParam.setStatusClosed();
                    }
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeSplashActivity.this);

                    finish();
                }
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Portrait when VigameLoader.a() returns true, landscape otherwise.
        if(VigameLoader.a()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gdt_native_activity_splash_fullscreen);


        fullscreenView = findViewById(R.id.fullscreen_view);
        countDownView = findViewById(R.id.countDownView);
        imgAD = findViewById(R.id.img_ad);
        tittle = findViewById(R.id.tv_tittle);
        desc = findViewById(R.id.tv_desc);

        // The listener is wired before any load, because the countdown runs whether or not an ad
        // arrives.
        countDownView.setCountDownTimerListener(new GDTCountDownView.CountDownTimerListener() {

            @Override
            public void onFinishCount() {
                Log.d(TAG, "Countdown time finish");

                if (!isIn) {
                    isIn = true;
                    if (mADParam != null) {
                        mADParam.setStatusClosed();
                    }
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeSplashActivity.this);
                    finish();
                }
            }

            @Override
            public void onStartCount() {
                Log.d(TAG, "Start time Count");
            }
        });

        clickEvent();
        Intent intent = getIntent();
        appId = intent.getStringExtra("appid");
        splashADId = intent.getStringExtra("code");

        mADParam = (ADParam) getIntent().getSerializableExtra("adparam");
        // With either id missing, nothing is loaded and no countdown message is posted. The status
        // is marked closed rather than failed.
        if (appId == null || appId.length() == 0 || splashADId == null || splashADId.length() == 0) {
            Log.d(TAG, "APPID == null || APPID.length() == 0 || splashADId == null || splashADId.length() == 0");
            SplashManager.getInstance().onEnterMainActivity(this);
            if (mADParam != null) {
                mADParam.setStatusClosed();
            }
            this.finish();
            return;
        }
        // Every failing callback of this listener enters the main activity, reports openFail and
        // finishes.
        NativeAD nativeAD = new NativeAD(this, appId, splashADId, new NativeAD.NativeAdListener() {

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list.size() > 0) {
                    // 对开发者拉取到的物料按自己需要进行处理
                    final NativeADDataRef adItem = list.get(0);
                    Log.i(TAG, "onAdLoadSucceeded===" + adItem.toString());
                    if (adItem.getTitle() != null) {
                        tittle.setText(adItem.getTitle());
                    }
                    if (adItem.getDesc() != null) {
                        desc.setText(adItem.getDesc());
                    }

                    final AQuery query = new AQuery(GDTNativeSplashActivity.this);
                    // Uses the single image URL, or else the first entry of the image list if it
                    // is non-null. With neither, the image view keeps its layout content.
                    if (adItem.getImgUrl() != null) {
                        query.id(R.id.img_ad).image(adItem.getImgUrl(), false, true);
                    } else if (adItem.getImgList().size() > 0 && adItem.getImgList().get(0) != null) {
                        query.id(R.id.img_ad).image(adItem.getImgList().get(0), false, true);
                    }

                    // Exposure is reported as soon as the data arrives, while the image may still
                    // be downloading.
                    adItem.onExposured(fullscreenView);
                    // Taps anywhere on the full-screen view are passed only to the ad item; no
                    // onADTJ call is made for them here.
                    query.id(R.id.fullscreen_view).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adItem.onClicked(view);
                        }
                    });

                    // The load is what is recorded on this path, as setStatusLoadSuccess and
                    // onADTJ (0, 1), and only when an ADParam was passed.
                    if (mADParam != null) {
                        mADParam.setStatusLoadSuccess();
                        ADManager.getInstance().onADTJ(mADParam, 0, 1);
                    }
                } else {
                    // An empty list is handled the same way as onNoAD.
                    isIn = true;
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeSplashActivity.this);
                    if (mADParam != null) {
                        mADParam.openFail();
                    }
                    finish();

                }
            }

            @Override
            public void onNoAD(AdError adError) {
                isIn = true;
                SplashManager.getInstance().onEnterMainActivity(GDTNativeSplashActivity.this);
                if (mADParam != null) {
                    mADParam.openFail();
                }
                finish();
            }

            @Override
            public void onADStatusChanged(NativeADDataRef adItem) {
            }


            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                isIn = true;
                SplashManager.getInstance().onEnterMainActivity(GDTNativeSplashActivity.this);
                if (mADParam != null) {
                    mADParam.openFail();
                }
                finish();
            }

        });
        // Asks for a single ad; onADLoaded uses only the first entry.
        nativeAD.loadAD(1);
        // The countdown starts 1000 ms after the request, whether or not the ad has loaded by
        // then.
        handler.sendEmptyMessageDelayed(0, 1000);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown start still pending is dropped with the activity.
        handler.removeMessages(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
