/*
 * Shows one native feed ad from the Baidu SDK inside an untitled white dialog. The constructor
 * creates the BaiduNative client, and loadInProcess stores the listener and sends the request.
 * AdListener then keeps the first returned response in mAdData and marks the view ready. showAD
 * shows the dialog, which runs onCreate to size everything from the screen, and then builds a
 * fresh frame through addView and creatRootLayout. mAdData must be set before showAD, because both
 * builders read it without a null check.
 */
package com.norneVio.BaiduNativeAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.norneVio.BaiduUtils.AutoAdjustSizeTextView;
import com.norneVio.BaiduUtils.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeDialogView extends Dialog {

    /**
     * Becomes true only when onNativeLoad receives a non-empty list, and nothing in this class
     * sets it back to false.
     */
    private boolean mIsReady = false;
    private BaiduNative mAdClient;
    private Context mContext;

    private ImageView mWebImgView;
    private RoundImageView icon;
    private TextView title;
    private AutoAdjustSizeTextView description;
    private ImageView mCloseImgView;
    private Activity mActivity;
    /**
     * Stays null until loadInProcess runs, so every callback site checks it before use.
     */
    private DialogADListener mListener = null;
    /**
     * The first response of the latest successful load; addView and creatRootLayout read it
     * directly.
     */
    private NativeResponse mAdData;
    /**
     * The dialog's content root, replaced on every showAD call.
     */
    private FrameLayout frame;

    /**
     * Content width in pixels, 8/10 of the shorter screen side; it stays 0 until onCreate runs.
     */
    private int width = 0;
    /**
     * Scale factors for the close-button bitmap; onCreate sets both to the same value.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    private ViewGroup rootLayout;
    private LinearLayout rootContanier;
    private LinearLayout titleContanier;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public NativeDialogView(Context context, String appId,
                            String adPlaceId) {
        super(context);
        mContext = context;
        // The context must be an Activity, since any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        if (mAdClient == null) {
            mAdClient = new BaiduNative(getContext(), adPlaceId,
                    new AdListener());
        }

        // Runs for every dismissal, whether from the close button, cancleAD or the back key, so
        // onADClosed is reported from this single place.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onADClosed(NativeDialogView.this);
                }
            }
        });
    }


    /**
     * Callbacks raised by load results, showing, clicks on the ad body and dismissal.
     */
    public interface DialogADListener {
        void onADPresent(NativeDialogView view);

        void onADLoaded(NativeDialogView view);

        void onADError(NativeDialogView view, int code, String message);

        void onADClicked(NativeDialogView view);

        void onADClosed(NativeDialogView view);
    }

    /**
     * Stacks a header row (icon and title), a one-line description and the image area vertically,
     * then places the close button over them. Sizes come from width with integer division first: a
     * width of 864 gives a 192-pixel header, a 172-pixel icon and a 96-pixel description line.
     */
    private void addView() {
        Log.d("BaiduMobNativeAgent", "addView");

        rootContanier = new LinearLayout(getContext());
        rootContanier.setOrientation(LinearLayout.VERTICAL);
        rootContanier.setGravity(Gravity.CENTER);
        frame.addView(rootContanier);

        Log.d("BaiduMobNativeAgent", "addView2");
        LinearLayout.LayoutParams contaniaerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 9 * 2);

        contaniaerLp.gravity = Gravity.CENTER_VERTICAL;
        titleContanier = new LinearLayout(getContext());
        titleContanier.setLayoutParams(contaniaerLp);
        titleContanier.setOrientation(LinearLayout.HORIZONTAL);
        titleContanier.setGravity(Gravity.CENTER_VERTICAL);
        titleContanier.setPadding(dpToPx(8),0,dpToPx(8),0);

        rootContanier.addView(titleContanier);

        Log.d("BaiduMobNativeAgent", "addView3");
        // 图标
        icon = new RoundImageView(getContext());
        Log.d("BaiduMobNativeAgent", "addView31");
        LayoutParams iconLp = new FrameLayout.LayoutParams(width/5,width/5);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconLp);

        icon.setScaleType(ScaleType.CENTER_CROP);
        Log.d("BaiduMobNativeAgent", "addView32");
        NormalLoadPictrue normalLoadPictrue = new NormalLoadPictrue();
        // The icon arrives through a callback, so it stays blank until the bitmap is delivered.
        normalLoadPictrue.getPicture(mAdData.getIconUrl(),new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }
        });
        titleContanier.addView(icon);

        Log.d("BaiduMobNativeAgent", "addView4");
        title = new TextView(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width/9*2);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(titleParams);
        title.setPadding(dpToPx(8), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine();
        // getTextSize returns pixels, so the PX unit adds exactly 4 pixels to the default size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,title.getTextSize()+4);
        title.setTextColor(Color.BLACK);

        title.setSingleLine();
        // The bold header shows the response's description, and the line below shows its title.
        title.setText(mAdData.getDesc());
        titleContanier.addView(title);

        Log.d("BaiduMobNativeAgent", "addView5");
        description = new AutoAdjustSizeTextView(getContext());
        LinearLayout.LayoutParams desParam = new LinearLayout.LayoutParams(width, width/9);
        desParam.gravity = Gravity.CENTER;
        desParam.setMargins(0,0,0,dpToPx(8));
        description.setLayoutParams(desParam);

        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTypeface(Typeface.SANS_SERIF);
        description.setSingleLine();
        description.setTextColor(Color.BLACK);
        description.setPadding(dpToPx(8),0, dpToPx(8),0);
        description.setText(mAdData.getTitle());

        rootContanier.addView(description);

        Log.d("BaiduMobNativeAgent", "addView6");
        // Called after the description is added, so the image area comes last in the vertical
        // order: header, description, image.
        creatRootLayout();
        rootContanier.addView(rootLayout);

        // The impression is tied to the container that also receives the click handler below.
        mAdData.recordImpression(rootContanier);
        // The listener is told first, and then the SDK handles the click on the tapped view.
        rootContanier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onADClicked(NativeDialogView.this);
                }
                mAdData.handleClick(view);
            }
        });

        // 关闭按钮
        Log.d("BaiduMobNativeAgent", "addView10");
        mCloseImgView = new ImageView(mContext);
        // The button goes into frame after rootContanier, so the FrameLayout draws it on top in
        // the top-right corner.
        LayoutParams closeBtnLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeBtnLp.gravity = Gravity.TOP | Gravity.RIGHT;
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // If the asset cannot be opened or decoded, bitmap stays null and the button is added
        // without an image.
        Bitmap bitmap = null;
        AssetManager asset = getContext().getResources().getAssets();
        InputStream ins;
        try {
            ins = asset.open("bnclose.png");
            bitmap = BitmapFactory.decodeStream(ins);
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {

            Matrix matrix = new Matrix();
            // Scales the asset by the factor from onCreate: with a 40-pixel asset and a factor of
            // about 3.09, the button is roughly 124 pixels wide.
            matrix.postScale(this.scaleX, this.scaleY);
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mCloseImgView.setImageBitmap(resizeBitmap);
        }
        frame.addView(mCloseImgView, closeBtnLp);
        Log.d("BaiduMobNativeAgent", "addView11");
    }

    /**
     * Builds the width-wide FrameLayout that holds the main ad image and the ad badge over it. The
     * image's final height is known only after it loads, so its size is set in the load callback.
     */
    private void creatRootLayout(){
        Log.d("BaiduMobNativeAgent", "addView7");

        FrameLayout.LayoutParams rootLayoutLp = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(rootLayoutLp);

        mWebImgView = new ImageView(mContext);

        ViewGroup.LayoutParams webImgLp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                 LayoutParams.WRAP_CONTENT);
        mWebImgView.setLayoutParams(webImgLp);
        // FIT_XY stretches the bitmap to the view bounds, which the callback then sets to the
        // image's own proportions.
        mWebImgView.setScaleType(ScaleType.FIT_XY);

        rootLayout.addView(mWebImgView);


        NormalLoadPictrue normalLoadPictrue = new NormalLoadPictrue();
        normalLoadPictrue.getPicture(mAdData.getImageUrl(),new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                // The image is resized to the dialog width while keeping its proportions: a
                // 600x300 image with width 864 gets height 432.
                float heightRatio = (float)bitmap.getHeight()/bitmap.getWidth();
                Log.d("BaiduMobNativeAgent", "float w ="+heightRatio);
                Log.d("BaiduMobNativeAgent", "bitmap.getHeight ="+bitmap.getHeight());
                Log.d("BaiduMobNativeAgent", "bitmap.getWidth ="+bitmap.getWidth());
                mWebImgView.setImageBitmap(bitmap);

                Log.d("BaiduMobNativeAgent", "mWebImgView.getLayoutParams().width"+mWebImgView.getLayoutParams().width);
                Log.d("BaiduMobNativeAgent", "mWebImgView.getLayoutParams().height"+mWebImgView.getLayoutParams().height);

                ViewGroup.LayoutParams viewlp = mWebImgView
                        .getLayoutParams();
                viewlp.width = width;
                // The cast truncates, so the height may be one pixel below the exact ratio.
                viewlp.height = (int)(heightRatio*width);

                mWebImgView.setLayoutParams(viewlp);


                Log.d("BaiduMobNativeAgent", "mWebImgView.getLayoutParams().width"+mWebImgView.getLayoutParams().width);
                Log.d("BaiduMobNativeAgent", "mWebImgView.getLayoutParams().height"+mWebImgView.getLayoutParams().height);

            }
        });

        Log.d("BaiduMobNativeAgent", "addView8");
        ImageView signImg = new ImageView(mContext);

        // getIdentifier looks the badge up by name at runtime and returns 0 if no such drawable
        // exists, which leaves the badge empty.
        int signResId = mContext.getResources().getIdentifier("vigame_baidu_guanggao","drawable", mContext.getPackageName());

        signImg.setImageResource(signResId);

        // A fixed 25dp square in the bottom-left corner.
        LayoutParams adSignParams = new LayoutParams(dpToPx(25), dpToPx(25));
        adSignParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        signImg.setScaleType(ImageView.ScaleType.FIT_XY);

        signImg.setLayoutParams(adSignParams);
        // Added after mWebImgView, so the badge is drawn above the image.
        rootLayout.addView(signImg);


        Log.d("BaiduMobNativeAgent", "addView9");

    }

    /**
     * requestWindowFeature only works before content is added, which is why onCreate calls this
     * before anything else.
     */
    private void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestFeature();
        super.onCreate(savedInstanceState);
        // For a 1080x1920 portrait screen, width = 1080/10*8 = 864, and a 1920x1080 landscape
        // screen gives the same 864 from its height.
        int windowWith = getScreenWidth(getContext());
        int windowHeight = getScreenHeight(getContext());

        if (windowWith < windowHeight) {
            // Dividing first drops remainders: a side of 1085 gives 108*8 = 864 rather than 868.
            width = windowWith / 10 * 8;
            // The close-button bitmap is scaled by the short side over 350: a 1080-pixel short
            // side gives about 3.09, a 320-pixel one about 0.91.
            scaleX = windowWith / 350f;
        } else {
            width = windowHeight / 10 * 8;
            scaleX = windowHeight / 350f;
        }
        scaleY = scaleX;
    }

    /**
     * 显示插屏广告
     */
    public void showAD() {
        Log.d("BaiduMobNativeAgent", "showAD");
        // The first show() runs onCreate, so width and the scales are ready before the frame below
        // is built.
        this.show();

        if (mListener != null) {
            mListener.onADPresent(this);
        }
        Log.d("BaiduMobNativeAgent", "showAD end");

        // A dialog shown again gets fresh content in place of the earlier one.
        if (frame != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frame = new FrameLayout(this.getContext());
        frame.setLayoutParams(lp);
        frame.setBackgroundColor(Color.WHITE);

        // The frame is fixed to width and wraps its height, so the dialog's size follows the
        // loaded image.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);

        this.addContentView(frame,frameParams);
        // Touches outside do not close the ad, but the back key still cancels the dialog, since
        // cancelable stays at its default.
        this.setCanceledOnTouchOutside(false);

        addView();
    }

    /**
     * 判断广告是否ready
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * 开始请求广告
     */
    public void loadInProcess(DialogADListener listener) {
        mListener = listener;
        if (mAdClient != null) {
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build();
            mAdClient.makeRequest(requestParameters);
        }
        Log.d("BaiduMobNativeAgent", "loadAD");
    }

    /**
     * 关闭广告
     */
    public void cancleAD() {
        this.dismiss();
    }

    /**
     * Receives the SDK's network results and passes them to mListener.
     */
    class AdListener implements
            BaiduNative.BaiduNativeNetworkListener {

        @Override
        public void onNativeFail(NativeErrorCode code) {
            Log.d("BaiduMobNativeAgent",
                    "onFailed: " + code.toString());
            if (mListener != null) {

                mListener.onADError(NativeDialogView.this, 0, code.toString());
            }
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            Log.d("BaiduMobNativeAgent", "onSuccess");
            // An empty list is reported as an error. Only the first response in the list is
            // used; the rest are ignored.
            if (list.isEmpty()) {
                if (mListener != null) {
                    mListener.onADError(NativeDialogView.this, 0, "no ad");
                }
                return;
            }
            mAdData = list.get(0);
            mIsReady = true;
            Log.d("BaiduMobNativeAgent",
                    "onSuccess adData.getImgUrl():" + mAdData.getImageUrl());
            if (mListener != null) {

                mListener.onADLoaded(NativeDialogView.this);
            }
        }
    }

    /**
     * Reads pixels for the current orientation, so height and width swap on rotation, and onCreate
     * takes the smaller one.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Uses the system density rather than the dialog context's: 8dp at density 2.75 gives 22
     * pixels, and 25dp at density 3.0 gives 75.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp
                * (Resources.getSystem().getDisplayMetrics().density));
    }


}
