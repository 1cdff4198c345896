/*
 * Shows one GDT unified native ad as a splash, with a countdown view that leads on to the main
 * activity. onCreate checks the app id and placement code from the intent, requests one ad, and
 * posts a message that starts the countdown a second later. When the ad loads, its image, title
 * and description fill the layout, and the SDK is bound to those views. The SDK then reports
 * exposure and clicks through the ADParam and ADManager.onADTJ. The countdown end, a tap on the
 * countdown, an empty result, no ad or an ad error each enter the main activity and finish, and
 * all of them set isIn.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.GDT.R;
import com.norneVio.GDTnativeAD.GDTCountDownView;
import com.norneVio.SplashManager;
import com.libVigame.VigameLoader;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeRendererSplashActivity extends Activity {

    private static final String TAG = "RendererSplashActivity";
    private GDTCountDownView countDownView;
    private String appId = "";
    private String splashADId = "";
    /**
     * The SDK binds the ad to this container, and it is also one of the clickable views.
     */
    private NativeAdContainer mAdContainer;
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
     * raises it above the ad content bound into the container.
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
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeRendererSplashActivity.this);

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
        setContentView(R.layout.gdt_native_rendere_splash);


        mAdContainer = findViewById(R.id.renderer_ad_container);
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
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeRendererSplashActivity.this);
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
        // Each branch of this listener that shows no ad enters the main activity, reports openFail
        // and finishes.
        NativeUnifiedAD adManager = new NativeUnifiedAD(this, appId, splashADId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {

                if (list.size() > 0) {

                    // Only the first entry is used, since loadData asks for a single ad.
                    NativeUnifiedADData ad = list.get(0);
                    List<View> clickableViews = new ArrayList<View>();
                    final AQuery query = new AQuery(GDTNativeRendererSplashActivity.this);

                    String imgUrl = ad.getImgUrl();
                    // Falls back to the first entry of the image list when there is no single
                    // image URL. With neither, the image view keeps its layout content.
                    imgUrl = imgUrl != null ? imgUrl : (ad.getImgList().size() > 0 ? ad.getImgList().get(0) : null);
                    if (imgUrl != null) {

                        // AQuery loads the image with the memory cache off and the file cache on.
                        // The callback sets the bitmap only while the view is visible.
                        query.id(R.id.img_ad).image(imgUrl, false, true, 0, 0, new BitmapAjaxCallback() {
                            @Override
                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                if (iv.getVisibility() == View.VISIBLE) {
                                    iv.setImageBitmap(bm);
                                }
                            }
                        });
                    }

                    if (ad.getTitle() != null) {
                        tittle.setText(ad.getTitle());
                    }
                    if (ad.getDesc() != null) {
                        desc.setText(ad.getDesc());
                    }

                    clickableViews.add(mAdContainer);
                    clickableViews.add(imgAD);
                    clickableViews.add(tittle);
                    clickableViews.add(desc);

                    // Binding registers the container, image, title and description with the SDK,
                    // so a click on any of them reaches onADClicked.
                    ad.bindAdToView(GDTNativeRendererSplashActivity.this, mAdContainer, null, clickableViews);
                    ad.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            if (mADParam != null) {
                                mADParam.onClicked();
                            }
                            ADManager.getInstance().onADTJ(mADParam, 2, 1);
                        }

                        // Ends the splash at once, even while the countdown is running. Setting
                        // isIn stops a later countdown end or tap from handing off again.
                        @Override
                        public void onADError(AdError adError) {
                            Log.e(TAG, "Splash open Error. errorCode:" + adError.getErrorCode() + ",/n  errorMsg:"
                                    + adError.getErrorMsg());
                            isIn = true;
                            SplashManager.getInstance().onEnterMainActivity(GDTNativeRendererSplashActivity.this);
                            if (mADParam != null) {
                                mADParam.openFail();
                            }
                            finish();
                        }

                        @Override
                        public void onADExposed() {
                            if (mADParam != null) {
                                mADParam.openSuccess();
                            }
                            ADManager.getInstance().onADTJ(mADParam, 1, 1);
                        }

                        @Override
                        public void onADStatusChanged() {
                            Log.d(TAG, "onADStatusChanged: ");
                        }
                    });

                } else {
                    // An empty list is handled the same way as onNoAD.
                    isIn = true;
                    SplashManager.getInstance().onEnterMainActivity(GDTNativeRendererSplashActivity.this);
                    if (mADParam != null) {
                        mADParam.openFail();
                    }
                    finish();
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                isIn = true;
                SplashManager.getInstance().onEnterMainActivity(GDTNativeRendererSplashActivity.this);
                if (mADParam != null) {
                    mADParam.openFail();
                }
                finish();
            }
        });
        adManager.loadData(1);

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
