/*
 * Shows one native or feed advertisement inside a dialog. A caller builds the dialog with a code
 * id and calls loadInProcess or loadFeedInProcess with a DialogADListener; the SDK callback keeps
 * the first returned ad in mAdData and reports onADLoaded or onADError. After a successful load
 * the caller calls showAD, which shows the dialog and builds a white frame sized from width.
 * addView and creatRootLayout then fill it with icon, title, description, main image, two corner
 * badges and a close button. Clicks on the content reach onADClicked through the ad's interaction
 * registration, and every dismissal, from the close button, cancleAD or elsewhere, reports
 * onADClosed.
 */
package com.norneVio.HeadlineNativeAD;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.ADAgents.HeadlineAgent;
import com.norneVio.BaiduNativeAD.NormalLoadPictrue;
import com.norneVio.BaiduUtils.AutoAdjustSizeTextView;
import com.norneVio.BaiduUtils.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面绘制
 *
 */

public class NativeDialogView extends Dialog {
    /**
     * Callbacks for the caller, each given this dialog; every onADError call in the listeners
     * below passes 0 as the code, with the SDK message or a fixed text.
     */
    public interface DialogADListener{
        public void onADClicked(NativeDialogView dialogView);
        public void onADError(NativeDialogView dialogView, int code, String msg);
        public void onADLoaded(NativeDialogView dialogView);
        public void onADPresent(NativeDialogView dialogView);
        public void onADClosed(NativeDialogView dialogView);
    }
    /**
     * Ad slot id handed to AdSlot.Builder.setCodeId in both load methods.
     */
    private String mCode;
    private Context mContext;
    private Activity mActivity;
    /**
     * Taken from HeadlineAgent.mTTAdNative when the dialog is built; if that is null, both load
     * methods return without any listener callback.
     */
    private TTAdNative mAdClient;
    private AQuery aQuery;
    /**
     * Set by either load callback to the first ad in the result; addView and creatRootLayout read
     * it, so showAD needs a completed load.
     */
    private TTNativeAd mAdData;
    private LinearLayout rootContanier,titleContanier;
    private FrameLayout frame;
    private RoundImageView icon;
    private AutoAdjustSizeTextView description;
    private TextView title;
    private FrameLayout rootLayout;
    private ImageView mCloseImgView;
    private ImageView mWebImgView;
    private boolean mIsReady = false;
    private DialogADListener mListener = null;
    /**
     * Content width in pixels, 0 until onCreate sets it; every size in addView and creatRootLayout
     * derives from it.
     */
    private int width = 0;
    /**
     * Scale for the close-button bitmap, set in onCreate together with scaleY to the same value.
     */
    private float scaleX=0;
    private float scaleY=0;

    /**
     * Builds the content tree inside frame: a vertical container holding the title row (icon and
     * title), the description and the image area from creatRootLayout, with the close button
     * layered over the frame's top right corner.
     */
    private void addView(){
        Log.d("HeadlineNativeAgent","addView");

        rootContanier = new LinearLayout(getContext());
        rootContanier.setOrientation(LinearLayout.VERTICAL);
        rootContanier.setGravity(Gravity.CENTER);
        frame.addView(rootContanier);

        // The title row is two ninths of width high; for width 864 that is 864/9*2 = 192 px.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 9 * 2);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleContanier = new LinearLayout(getContext());
        titleContanier.setLayoutParams(titleParams);
        titleContanier.setOrientation(LinearLayout.HORIZONTAL);
        titleContanier.setGravity(Gravity.CENTER_VERTICAL);
        titleContanier.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        rootContanier.addView(titleContanier);

        // 设置图片
        icon = new RoundImageView(getContext());
        // The icon is a square of width/5, 172 px for width 864.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(width/5,width/5);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The icon joins the row only when the ad has an icon URL; AQuery loads it with memory
        // caching off and file caching on.
        if (mAdData.getIcon() != null && mAdData.getIcon().getImageUrl() != null) {
            aQuery.id(icon).image(mAdData.getIcon().getImageUrl(), false, true);
            titleContanier.addView(icon);
        }

        // 设置标题
        title = new TextView(getContext());
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width / 9 * 2);
        titleTextParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(titleTextParams);
        title.setPadding(dpToPx(8), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Sizes are in pixels here, so the title ends up 4 px larger than the TextView's default
        // text size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 4f);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();

        if (mAdData.getTitle() != null){
            // Titles of 10 or more characters keep only their first 9 plus "..": a 12-character
            // title is shown as 11 characters.
            if (mAdData.getTitle().length()>=10){
                aQuery.id(title).text(mAdData.getTitle().substring(0,9)+"..");
            }else{
                aQuery.id(title).text(mAdData.getTitle());
            }
            titleContanier.addView(title);
        }

        // The description line spans the full width and is width/9 high, 96 px for width 864, with
        // an 8 dp bottom margin.
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(width, width/9);
        descriptionParams.gravity = Gravity.CENTER;
        description = new AutoAdjustSizeTextView(getContext());
        descriptionParams.setMargins(0, 0, 0, dpToPx(8));
        description.setLayoutParams(descriptionParams);
        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTypeface(Typeface.SANS_SERIF);
        description.setSingleLine();
        description.setTextColor(Color.BLACK);
        description.setPadding(dpToPx(8), 0, dpToPx(8), 0);

        if (mAdData.getDescription() != null) {
            aQuery.id(description).text(mAdData.getDescription());
            rootContanier.addView(description);
        }

        // creatRootLayout must run first because it creates rootLayout, which is added right
        // after.
        creatRootLayout();
        rootContanier.addView(rootLayout);

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(rootContanier);

        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(rootContanier);
        // The whole container is registered for both click and creative click; only
        // onAdCreativeClick forwards to onADClicked, while onAdClicked and onAdShow pass nothing
        // to the caller.
        mAdData.registerViewForInteraction(rootContanier, clickViewList , creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                Log.d("HeadlineNativeAgent","onAdCreativeClick： ？？");
                if (mListener!=null){mListener.onADClicked(NativeDialogView.this);}
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                Log.d("HeadlineNativeAgent","onAdShow");
            }
        });


        // Added to frame after the content container, so it draws on top of it in the top right
        // corner.
        mCloseImgView=new ImageView(mContext);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AssetManager assetManager =getContext().getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // If the asset cannot be opened the IOException is printed, bitmap stays null and the
            // close button has no image.
            InputStream ins = assetManager.open("bnclose.png");
            bitmap = BitmapFactory.decodeStream(ins);
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null){
            Matrix matrix = new Matrix();
            // The asset is scaled by the factor from onCreate; a 100 px wide asset on a 1080 px
            // short side becomes about 309 px.
            matrix.postScale(scaleX, scaleY);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mCloseImgView.setImageBitmap(resizedBitmap);
        }

        frame.addView(mCloseImgView, closeParams);

        Log.d("HeadlineNativeAgent","addView end");
    }

    /**
     * Creates rootLayout, the image area of the ad: a frame width wide holding the main image with
     * the SDK logo at bottom right and the ad label at bottom left.
     */
    private void creatRootLayout(){
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(rootLayoutParams);


        mWebImgView=new ImageView(mContext);
        ViewGroup.LayoutParams webImgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebImgView.setLayoutParams(webImgParams);
        mWebImgView.setScaleType(ImageView.ScaleType.FIT_XY);

        rootLayout.addView(mWebImgView);
        // Only the first image of the ad is used, and only when it has a URL; otherwise the image
        // view stays empty at its wrap-content height.
        if (mAdData.getImageList().size()>0) {
            if (mAdData.getImageList().get(0).getImageUrl()!=null){
                new NormalLoadPictrue().getPicture(mAdData.getImageList().get(0).getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        // A failed load hides the image view, so the frame shrinks to the two
                        // badges.
                        if (bitmap == null) {
                            mWebImgView.setVisibility(View.GONE);
                        } else {
                            // The view keeps the picture's aspect ratio at the full width: a 1280
                            // x 720 picture gives a ratio of 0.5625 and, at width 864, a height of
                            // (int)(0.5625*864) = 486 px.
                            float heightRatio = ((float) bitmap.getHeight()) / bitmap.getWidth();
                            Log.d("HeadlineNativeAgent","float w ="+heightRatio);
                            Log.d("HeadlineNativeAgent","bitmap.getHeight ="+bitmap.getHeight());
                            Log.d("HeadlineNativeAgent","bitmap.getWidth ="+bitmap.getWidth());
                            mWebImgView.setImageBitmap(bitmap);
                            Log.d("HeadlineNativeAgent","mWebImgView.getLayoutParams().width"+mWebImgView.getLayoutParams().width);
                            Log.d("HeadlineNativeAgent","mWebImgView.getLayoutParams().height"+mWebImgView.getLayoutParams().height);
                            ViewGroup.LayoutParams params = mWebImgView.getLayoutParams();
                            params.width=width;
                            params.height=(int)(heightRatio*width);
                            mWebImgView.setLayoutParams(params);
                            mWebImgView.setVisibility(View.VISIBLE);
                            Log.d("HeadlineNativeAgent","mWebImgView.getLayoutParams().width"+mWebImgView.getLayoutParams().width);
                            Log.d("HeadlineNativeAgent","mWebImgView.getLayoutParams().height"+mWebImgView.getLayoutParams().height);

                        }
                    }
                });
            }

        }

        ImageView logoImage=new ImageView(mContext);
        // The drawable is looked up by name in the host package at runtime; getIdentifier returns
        // 0 when no such resource exists.
        logoImage.setImageResource(mContext.getResources().getIdentifier("tt_logo", "drawable",mContext.getPackageName()));
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(dpToPx(22),dpToPx(22));
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoImage.setLayoutParams(logoParams);
        rootLayout.addView(logoImage);

        ImageView adSignImage=new ImageView(mContext);
        adSignImage.setImageResource(mContext.getResources().getIdentifier("guanggao_logo", "drawable",mContext.getPackageName()));
        FrameLayout.LayoutParams adSignParams = new FrameLayout.LayoutParams(dpToPx(25),dpToPx(13));
        adSignParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adSignImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adSignImage.setLayoutParams(adSignParams);
        rootLayout.addView(adSignImage);
    }

    /**
     * The context is cast to Activity, so any other context type throws ClassCastException here.
     */
    public NativeDialogView(Context context, String appID, String codeID) {
        super(context);
        aQuery = new AQuery(context);
        mContext = context;
        mActivity = (Activity) mContext;
        mCode = codeID;
        if (mAdClient==null) {
            mAdClient = HeadlineAgent.mTTAdNative;
        }
        Log.d("HeadlineNativeAgent","init");
        // Registered here so that every dismissal, whatever its cause, reports onADClosed to the
        // current listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mListener != null) {
                    mListener.onADClosed(NativeDialogView.this);
                }
            }
        });
        Log.d("HeadlineNativeAgent","init end");
    }

    /**
     * Uses the system display density, so 8 dp becomes 24 px at density 3.0.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads the current display metrics, so the value swaps with getScreenWidth when the device
     * rotates.
     */
    public static int getScreenHeight(Context context){
        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context){
        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Goes through dismiss, so the caller also receives onADClosed from the dismiss listener.
     */
    public void cancleAD(){
        dismiss();
    }

    public boolean isReady(){
        return mIsReady;
    }

    /**
     * Requests a feed ad whose result arrives in MessageADListener; the listener is stored before
     * the request so the callback can reach it.
     */
    public void loadFeedInProcess(DialogADListener listener) {
        Log.d("HeadlineNativeAgent","loadInProcess");
        mListener = listener;
        if (mAdClient!=null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mCode) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 690)
                    .build();
            mAdClient.loadFeedAd(adSlot, new MessageADListener());
        }
        Log.d("HeadlineNativeAgent","loadInProcess end");
    }

    /**
     * Requests a native ad of the type set on the slot, with the result delivered to AdListener.
     */
    public void loadInProcess(DialogADListener listener) {
        Log.d("HeadlineNativeAgent","loadInProcess");
        mListener = listener;
        if (mAdClient!=null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mCode) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 690)
                    .setNativeAdType(2) //原生广告类型
                    .build();
            mAdClient.loadNativeAd(adSlot, new AdListener());
        }
        Log.d("HeadlineNativeAgent","loadInProcess end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content exists, so this runs before
        // super.onCreate.
        requestFeature();
        super.onCreate(savedInstanceState);
        int sWidth=getScreenWidth(getContext());
        int sHeight=getScreenHeight(getContext());
        if (sWidth<sHeight){
            // Width is 80% of the shorter screen side, using integer division: 1080 px gives
            // 1080/10*8 = 864. The close-icon scale is the side over 350: about 3.09 for 1080 px.
            width=sWidth/10*8;
            scaleX=sWidth/350f;
        }else{
            width=sHeight/10*8;
            scaleX=sHeight/350f;
        }
        scaleY=scaleX;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The first show runs onCreate, so width and the scale factors are set before the frame below
     * is sized.
     */
    public void showAD() {
        Log.d("HeadlineNativeAgent","showAD");
        show();
        // onADPresent is reported as soon as the dialog is shown, before its content views are
        // built.
        if(mListener != null) {
            mListener.onADPresent(NativeDialogView.this);
        }
        // A dialog shown again gets fresh content in place of the earlier one.
        if (frame != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frame=new FrameLayout(getContext());
        frame.setLayoutParams(params);
        frame.setBackgroundColor(Color.WHITE);
        params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The frame is width pixels wide and as tall as its content; touches outside the dialog no
        // longer cancel it.
        addContentView(frame, params);
        setCanceledOnTouchOutside(false);
        addView();
    }

    /**
     * Handles the result of loadInProcess: an empty or null list counts as an error, otherwise the
     * first ad is kept and the rest are ignored.
     */
    class AdListener implements TTAdNative.NativeAdListener {
        @Override
        public void onError(int code, String message) {
            Log.d("HeadlineNativeAgent","AdListener  onError: "+ message);
            if(mListener != null) {
                mListener.onADError(NativeDialogView.this,0,message);
            }
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            Log.d("HeadlineNativeAgent","AdListener  onNativeAdLoad");
            if (list == null || list.isEmpty()) {
                Log.d("HeadlineNativeAgent","AdListener onNativeAdLoad :on FeedAdLoaded: ad is null! ");
                if(mListener != null) {
                    mListener.onADError(NativeDialogView.this,0," on FeedAdLoaded: ad is null! ");
                }
                return;
            }
            mAdData = list.get(0);
            // Logs the first image URL, or null when the ad has no images.
            Log.d("HeadlineNativeAgent","onNativeAdLoad adData.getImgUrl():"+ (mAdData.getImageList().isEmpty() ? null : mAdData.getImageList().get(0).getImageUrl()));
            if(mListener != null) {
                mListener.onADLoaded(NativeDialogView.this);
            }
        }
    }

    /**
     * Handles the result of loadFeedInProcess in the same way; a TTFeedAd is kept in mAdData as a
     * TTNativeAd, so showAD renders both kinds alike.
     */
    class MessageADListener implements TTAdNative.FeedAdListener{

        @Override
        public void onError(int code, String message) {
            Log.d("HeadlineNativeAgent","MessageADListener  onError: "+ message);
            if(mListener != null) {
                mListener.onADError(NativeDialogView.this,0,message);
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            Log.d("HeadlineNativeAgent","MessageADListener  onFeedAdLoad");
            if (list == null || list.isEmpty()) {
                Log.d("HeadlineNativeAgent","MessageADListener  onFeedAdLoad :on FeedAdLoaded: ad is null! ");
                if(mListener != null) {
                    mListener.onADError(NativeDialogView.this,0," on FeedAdLoaded: ad is null! ");
                }
                return;
            }
            // Only the first feed ad is used; any others in the list are dropped.
            mAdData = list.get(0);
            Log.d("HeadlineNativeAgent","onFeedAdLoad adData.getImgUrl():"+ (mAdData.getImageList().isEmpty() ? null : mAdData.getImageList().get(0).getImageUrl()));

            if(mListener != null) {
                mListener.onADLoaded(NativeDialogView.this);
            }
        }
    }
}
