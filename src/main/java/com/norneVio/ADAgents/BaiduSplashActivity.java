/*
 * Shows a Baidu splash ad over the app's own title, description and icon, then hands off to the
 * main activity through SplashManager. onCreate reads the placement code and app id from the
 * intent, starts the SDK ad in the container and starts a 5-second fallback timer. The SDK
 * listener cancels that timer when the ad appears or fails, and reports each outcome through
 * ADManager.onADTJ and the passed ADParam. Every exit goes through closeAd, whose canCloseAd flag
 * is cleared in onPause and set in onResume, so a hand-off that comes while paused waits until the
 * activity is in front again.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.Baidu.R;
import com.norneVio.BaiduUtils.BaiduMobAPI;
import com.norneVio.SplashManager;

public class BaiduSplashActivity  extends Activity {

    private static final String TAG = "BaiduSplashActivity";

    private ViewGroup container;
    private TextView app_title;
    private TextView app_desc;
    private ImageView app_icon;
    private TextView skipView;
    /**
     * Placement code from the "code" extra; when it is null or empty, onCreate hands off at once
     * and loads no ad.
     */
    private String adPlaceId = "";
    private String appTitle = "";
    private String appDesc = "";

    private CountDownTimer countDownTimer;

    private  ADParam   mADParam=null;
    /**
     * Set at the end of each onResume and by closeAd while paused; cleared in onPause. closeAd
     * hands off when it is true and otherwise only sets it, leaving the next onResume to hand off.
     */
    private boolean canCloseAd = false;

    /**
     * onAdDismissed and onAdFailed both end in closeAd, while onAdPresent only cancels the
     * fallback timer and hides the countdown, so the close then waits for the dismissal.
     */
    SplashAdListener listener=new SplashAdListener() {
        @Override
        public void onAdDismissed() {
            Log.i(TAG, "onAdDismissed");
            closeAd();
        }

        @Override
        public void onAdFailed(String s) {
            Log.i(TAG, "onErrorAd" + " onAdFailed:" + s);
            // The fallback timer is stopped, so the failure is reported once, and the splash
            // closes now, or on return when it is paused.
            countDownTimer.cancel();
            ADManager.getInstance().onADTJ(mADParam,0,0);
            if(mADParam!=null){
                mADParam.openFail();
            }
            closeAd();
        }

        @Override
        public void onAdPresent() {
            Log.i(TAG, "onAdPresent");
            countDownTimer.cancel();
            skipView.setVisibility(View.GONE);
            ADManager.getInstance().onADTJ(mADParam,1,1);
            if(mADParam!=null){
                mADParam.openSuccess();
            }
            Log.i(TAG, "onShowAd");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            ADManager.getInstance().onADTJ(mADParam,2,1);
            if(mADParam!=null){
                mADParam.onClicked();
            }
        }
    };


    /**
     * Replaces any earlier timer, and the caller must start it. It ticks every 100 ms and shows
     * the seconds left rounded up: with 4300 ms left, 4300 / 1000 + 1 = 5, so the text reads
     * "跳过5s".
     */
    private void createTimer(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipView.setText("跳过"+(millisUntilFinished / 1000 + 1)+"s");
            }

            @Override
            public void onFinish() {
                closeAd();
                ADManager.getInstance().onADTJ(mADParam,0,0);
                if(mADParam!=null){
                    mADParam.openFail();
                }
            }
        };

    }


    /**
     * Example: after an ad click the activity is paused and canCloseAd is false, so a dismissal
     * only sets it to true, and the next onResume hands off.
     */
    private void closeAd(){
        Log.i(TAG, "closeAd");
        if(canCloseAd){
            SplashManager.getInstance().onEnterMainActivity(BaiduSplashActivity.this);
        }else{
            canCloseAd = true;
        }
    }

    /**
     * Title and description are filled only while still empty, from the app label and versionName.
     * If the package lookup fails, the views keep the layout's content.
     */
    private void initAppInfo() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

            int labelRes = packageInfo.applicationInfo.labelRes;
            if (TextUtils.isEmpty(appTitle)) {
                appTitle = getResources().getString(labelRes);
            }
            if (TextUtils.isEmpty(appDesc)) {
                appDesc = packageInfo.versionName;
            }
            app_title.setText(appTitle);
            app_desc.setText(appDesc);
            Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
            app_icon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.baidu_activity_splash);
        container = findViewById(R.id.ll_contanier);
        app_title = findViewById(R.id.app_title);
        app_desc = findViewById(R.id.app_desc);
        app_icon = findViewById(R.id.app_icon);
        skipView = findViewById(R.id.skip_view);

        adPlaceId = getIntent().getStringExtra("code");
        String appId = getIntent().getStringExtra("appid");
        // Without a placement the timer is never created, which is why onDestroy checks it for
        // null.
        if (adPlaceId == null || adPlaceId.length() <= 0) {
            SplashManager.getInstance().onEnterMainActivity(BaiduSplashActivity.this);
            return;
        }

        BaiduMobAPI.getInstance().init(BaiduSplashActivity.this,appId);
        mADParam =(ADParam) getIntent().getSerializableExtra("adparam");

        // The views must be found before initAppInfo writes into them.
        container.removeAllViews();
        this.initAppInfo();
        this.showAd(BaiduSplashActivity.this);
        this.createTimer(5000);
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timer still running after the hand-off would report and hand off again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.canCloseAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.canCloseAd ){
            this.toggleMainActivity();
            SplashManager.getInstance().onEnterMainActivity(BaiduSplashActivity.this);
        }

        this.canCloseAd =true;
    }

    /**
     * Empty here; onResume calls it just before the hand-off.
     */
    protected void toggleMainActivity(){

    }

    /**
     * The SplashAd reports back only through listener, and the skip countdown stays visible until
     * onAdPresent hides it.
     */
    public void showAd(Activity activity) {
        skipView.setVisibility(View.VISIBLE);
        new SplashAd(activity, container,listener, adPlaceId, true);
    }
}
