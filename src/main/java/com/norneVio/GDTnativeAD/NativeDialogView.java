/*
 * Loads one native ad through the NativeAD SDK and shows it as a modal dialog whose whole view
 * tree is built in code. The calls must run in order: the constructor, then
 * loadInProcess(listener), then waiting for onADLoaded, then showAD. onAdLoaded keeps the first ad
 * in adItem and prefetches its main image before it reports readiness. The first show() makes the
 * Dialog run onCreate, which derives width and scaleX/scaleY from the screen and then calls
 * addView. addView reads adItem to build an icon and title row, a description strip, the main
 * image with two badges, and a close button.
 */
package com.norneVio.GDTnativeAD;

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
import android.text.TextPaint;
import android.util.DisplayMetrics;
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
import com.norneVio.BaiduNativeAD.NormalLoadPictrue;
import com.norneVio.GDTUtils.AutoAdjustSizeTextView;
import com.norneVio.BaiduUtils.RoundImageView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeDialogView extends Dialog {
    private Bitmap mWebBitmap;
    private ImageView mWebImgView;
    private ImageView mCloseImgView;
    private AQuery aQuery;
    /**
     * Becomes true only when the prefetch of the main image calls back, not when the ad data
     * arrives.
     */
    private boolean mIsReady = false;
    /**
     * Assigned in loadInProcess, and every callback checks it for null, so events before that call
     * are dropped silently.
     */
    private DialogADListener mListener = null;
    private Context mContext;
    private FrameLayout frame;
    private LinearLayout rootContanier;
    private LinearLayout titleContanier;
    private RoundImageView icon;
    private TextView title;
    private AutoAdjustSizeTextView description;
    private ViewGroup rootLayout;
    private NativeAD nativeAD;
    private NativeADDataRef adItem;
    /**
     * Side of the square content area in pixels. It stays 0 until onCreate computes it, so addView
     * and creatRootLayout must run after that step because all their child sizes come from it.
     */
    private int width = 0;
    /**
     * Scale factor for the close-button bitmap, taken from the screen's short side divided by 350.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    public NativeDialogView(Context context, String appId, String posId) {
        super(context);
        aQuery = new AQuery(context);
        mContext = context;
        //创建原生模板广告示例
        if(nativeAD == null){
            // The SDK sends its results to ADListener, but no request is made until loadInProcess
            // calls loadAD.
            nativeAD = new NativeAD(context,appId,posId,new ADListener());
        }

        // Runs on every dismissal, whether from cancleAD, the close button or a cancel such as the
        // back key, so onADClosed is the single close notification.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ( mListener != null ) {
                    mListener.onADClosed(NativeDialogView.this);
                }
            }
        });
    }

	/**
	 * 隐藏弹窗广告
	 */
    public void cancleAD() {
        // Goes through dismiss, so the dismiss listener reports onADClosed.
        this.dismiss();
    }

	/**
	 * 添加控件
	 */
    private void addView() {
        //最外层大背景
        rootContanier = new LinearLayout(getContext());
        rootContanier.setOrientation(LinearLayout.VERTICAL);
        rootContanier.setGravity(Gravity.CENTER);
        // The title row is two ninths of width tall, and the integer division happens first. For
        // width 972 this gives (972/9)*2 = 216 px.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(width/9)*2);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleContanier = new LinearLayout(getContext());
        titleContanier.setLayoutParams(titleParams);

        titleContanier.setOrientation(LinearLayout.HORIZONTAL);
        titleContanier.setGravity(Gravity.CENTER_VERTICAL);
        titleContanier.setPadding(dpToPx(8),0,dpToPx(8),0);
        rootContanier.addView(titleContanier);

        //icon部分
        icon = new RoundImageView(getContext());
        // The icon is a square of width/5, which is 194 px when width is 972.
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(width/5,width/5);
        imgLp.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(imgLp);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // AQuery fetches the icon asynchronously with the memory cache off and the file cache on.
        aQuery.id(icon).image(adItem.getIconUrl(),false,true);
        titleContanier.addView(icon);

        //标题部分

        title = new TextView(getContext());
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(width/9)*2);
        textLp.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(textLp);
        title.setPadding(dpToPx(8),0,0,0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // getTextSize returns pixels, so the size is set in px units to make the title 4 px larger
        // than the default.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,title.getTextSize()+4);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();
        aQuery.id(title).text(adItem.getTitle());
        titleContanier.addView(title);

        description = new AutoAdjustSizeTextView(getContext());
        // The description spans the full width and is width/9 tall, which is 108 px for width 972.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width/9);
        lp.gravity = Gravity.CENTER ;
        lp.setMargins(0,0,0,dpToPx(8));
        description.setLayoutParams(lp);
        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTypeface(Typeface.SANS_SERIF);
        description.setSingleLine();
        description.setTextColor(Color.BLACK);
        description.setPadding(dpToPx(8),0,dpToPx(8),0);
        aQuery.id(description).text(adItem.getDesc());
        rootContanier.addView(description);

        // rootLayout is created here and must exist before the next line adds it.
        creatRootLayout();
        rootContanier.addView(rootLayout);

        // A tap anywhere in the ad content first notifies the listener and then reports the click
        // to the SDK through adItem with the tapped view.
        aQuery.id(rootContanier).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onADClicked(NativeDialogView.this);
				}
				adItem.onClicked(v);
			}
		});

        // The close button is placed at the top right of frame. It is drawn above the content
        // because it is added to the FrameLayout after rootContanier.
        mCloseImgView = new ImageView(mContext);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP ;
        mCloseImgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // The close image is decoded from assets. If opening it fails, the stack trace is printed,
        // bitmap stays null and the button shows no image.
        String imgPath = "gdt_bnclose.png";
        Bitmap bitmap = null;
        AssetManager assetManager = getContext().getResources().getAssets();
        try
        {
            InputStream ims = assetManager.open(imgPath);
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if ( bitmap != null ) {
            Matrix matrix = new Matrix();

            // Both axes use the same factor, so the aspect ratio is kept. With scaleX of about
            // 3.09, a 20 px asset becomes about 62 px.
            matrix.postScale(scaleX,scaleY);

            // The last argument turns on filtering, which smooths the scaled pixels.
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mCloseImgView.setImageBitmap(resizedBitmap);
        }

        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        frame = new FrameLayout(getContext());
        frame.setLayoutParams(frameParam);
        frame.setBackgroundColor(Color.WHITE);

        // The order of these two additions decides the stacking, so the close button stays on top
        // of the content.
        frame.addView(rootContanier);
        frame.addView(mCloseImgView,closeParams);
    }

    /**
     * Shrinks the text size by 1 px at a time until the measured text fits maxWidth minus the
     * padding and a further 10 px. When that space is not positive, the size is left unchanged.
     */
    private void autoAdjustTextSize(TextView textView, int maxWidth, String text) {
        int availableWidth = maxWidth - textView.getPaddingLeft()
                - textView.getPaddingRight() -10;
        if (availableWidth > 0) {
            TextPaint textPaint = new TextPaint(textView.getPaint());

            float trySize = textPaint.getTextSize();

            while (textPaint.measureText(text) > availableWidth) {
                trySize--;
                textPaint.setTextSize(trySize);
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,trySize);
        }
    }

    /**
     * 创建根布局
     */
    private void creatRootLayout() {
        // The image area is width wide and fills the height left in the square below the title and
        // description.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(lp);
        //图片
        mWebImgView = new ImageView(mContext);
        ViewGroup.LayoutParams webImgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mWebImgView.setLayoutParams(webImgParams);
        // FIT_XY stretches the image to the box and ignores its aspect ratio.
        mWebImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(mWebImgView);

        // This loads the image through AQuery, separately from the NormalLoadPictrue prefetch in
        // onAdLoaded.
        aQuery.id(mWebImgView).image(adItem.getImgUrl(),false,true);
        //广点通logo
        ImageView logoView = new ImageView(mContext);

        // Drawables are looked up by name at runtime. If the name is not found the lookup returns
        // 0, and no logo image is shown.
        int logoResId = mContext.getResources()
                .getIdentifier("gdt_logo", "drawable", mContext.getPackageName());
        logoView.setImageResource(logoResId);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoView.setLayoutParams(logoParams);
        rootLayout.addView(logoView);
        //推广
        ImageView adSignView = new ImageView(mContext);
        int adSignResId = mContext.getResources()
                .getIdentifier("guanggao_logo", "drawable", mContext.getPackageName());
        adSignView.setImageResource(adSignResId);
        // The ad badge is a fixed 25 x 13 dp, while the logo in the opposite bottom corner keeps
        // its own size.
        FrameLayout.LayoutParams adSignParams = new FrameLayout.LayoutParams(dpToPx(25), dpToPx(13));

        adSignParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adSignView.setScaleType(ImageView.ScaleType.FIT_XY);
        adSignView.setLayoutParams(adSignParams);
        rootLayout.addView(adSignView);
    }

    /**
     * 去掉标题栏
     */
    private void requestFeature() {
        // Window features must be requested before any content is added, which is why onCreate
        // calls this first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    public static int dpToPx(float dp){
        // Uses the system display density. With density 3, dpToPx(8) returns 24.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel.
        return (int) (spValue * fontScale + 0.5f);
    }



    /**
     * 加载广告
     */
    public void loadInProcess( DialogADListener listener ) {
        // The listener is stored before the request so that SDK callbacks can reach it.
        mListener = listener;

        //加载原生模板广告
        nativeAD.loadAD(1);
    }

	/**
	 * 广告图片是否已加载完成
	 */
    public boolean isReady() {
        return mIsReady;
    }

	/**
	 * 展示广告
	 */
    public void showAD( ) {

        // Must come first, because the first show() runs onCreate, which builds rootContanier.
        // Building it reads adItem, so a load must already have succeeded.
        show();
        if (adItem != null) {
            // Exposure is reported for the content view once show has built it in onCreate. It is
            // skipped when no ad has loaded.
            adItem.onExposured(rootContanier);
        }
        if ( mListener != null ) {
            // Reported after the exposure call, so the listener sees the present event after
            // exposure has been reported.
            mListener.onADPresent(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestFeature();
        super.onCreate(savedInstanceState);
        // Sizes are set here, on the first show, not when the dialog is constructed.
        int screenWidth = getScreenWidth(getContext());
        int screenHeight = getScreenHeight(getContext());
        if (screenWidth < screenHeight){
            // Width is floored to a multiple of 10 first. A 1080 px wide screen gives (1080/10)*9
            // = 972, and 1080/350 sets scaleX to about 3.09.
            width = (screenWidth / 10)*9;
            scaleX =screenWidth/350f;
        } else {
            // In landscape the height is used. A 1080 px high screen gives (1080/10)*8 = 864, and
            // scaleX is about 3.09.
            width = (screenHeight / 10)*8;
            scaleX =screenHeight /350f;
        }

        scaleY = scaleX;
        addView();

        // The content is a width x width square, so the title, description and image share that
        // height.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(width,width);
        addContentView(frame,contentParams);
        // Touches outside the dialog do not close it, which leaves the close button and cancel
        // keys.
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void onAdLoaded(List<NativeADDataRef> adList) {
        // Only the first ad in the list is used. An empty list is reported as an error.
        if (adList.isEmpty()) {
            if ( mListener != null ) {
                mListener.onADError(NativeDialogView.this, 0, "no ad");
            }
            return;
        }
        adItem = adList.get(0);
        // onADLoaded is reported only from the image callback, so a listener that gets it can rely
        // on isReady being true.
        NormalLoadPictrue normalLoadPictrue = new NormalLoadPictrue();

        normalLoadPictrue.getPicture( adItem.getImgUrl(), new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                mIsReady = true;
                mWebBitmap = bitmap;

                if ( mListener != null ) {
                    mListener.onADLoaded(NativeDialogView.this);
                }
            }
        });
    }
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Returns the metrics of the default display in pixels, read fresh on each call.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

	/**
	 * 弹窗广告状态接口
	 */
    public interface DialogADListener {
		/*广告已加载*/
        void onADLoaded( NativeDialogView ad );
		/*广告页面展示*/
        void onADPresent( NativeDialogView ad );
		/*广告点击*/
        void onADClicked( NativeDialogView ad );
		/*关闭广告*/
        void onADClosed( NativeDialogView ad );
		/*广告加载失败*/
        void onADError( NativeDialogView ad, int code, String message );
    }



    /**
     * Forwards SDK callbacks into this dialog and its listener.
     */
    class ADListener implements NativeAD.NativeAdListener {
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            // Delegates to the outer onAdLoaded, which keeps the first ad of the list.
            onAdLoaded(list);

        }

        @Override
        public void onNoAD(AdError adError) {
            if ( mListener != null ) {
                // A no-fill result is reported through the same onADError as an ad error, using
                // the SDK's code and message.
                mListener.onADError(NativeDialogView.this,adError.getErrorCode(),adError.getErrorMsg());
            }
        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            if ( mListener != null ) {
                mListener.onADError(NativeDialogView.this,adError.getErrorCode(),adError.getErrorMsg());
            }
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }
    }
}
