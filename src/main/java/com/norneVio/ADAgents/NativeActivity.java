/*
 * Shows a Baidu native ad in an activity window sized to part of the screen, with a close view
 * that finishes the activity. The placement code comes from the "nativeAdCode" intent extra. The
 * first response in the loaded list records an impression against the root view and sends taps on
 * the root to the response's click handling. A load failure is only logged.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.norneVio.Baidu.R;

import java.util.List;

public class NativeActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "NativeActivity";
    private BaiduNative baiduNative;
    private String nativeAdCode;
    private NativeResponse nativeResponse;

    /**
     * Root of the inflated layout; used for the impression, the ad click handling and finding the
     * close view.
     */
    private View view;

    private ImageView close;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(NativeActivity.this, R.layout.native_intersitial, null);
        setContentView(view);

        Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值
        // The int cast truncates; for a 1080 x 1920 display this gives a height of 1152 and a
        // width of 864.
        params.height = (int) (display.getHeight() * 0.6); //高度设置为屏幕的0.6
        params.width = (int) (display.getWidth() * 0.8); //宽度设置为屏幕的0.8

        getWindow().setAttributes(params);  //设置生效

        nativeAdCode = getIntent().getStringExtra("nativeAdCode");

        baiduNative = new BaiduNative(this, nativeAdCode,
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {

                        Log.w(TAG, "loadIntersitial.onNativeFail reason:" + errorCode.name());

                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        Log.i(TAG, "loadIntersitial.onNativeLoad");

                        // An empty response list leaves the view without an impression or a click
                        // handler.
                        if (responses.size() > 0) {
                            nativeResponse = responses.get(0);

                            // The impression is recorded against the whole root view, which is
                            // also the clickable area set below.
                            nativeResponse.recordImpression(view);

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nativeResponse.handleClick(v);
                                }
                            });

                        }

                    }
                });

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);

        // The activity itself is the close view's listener, so onClick finishes it.
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
