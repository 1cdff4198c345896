/*
 * Adapts the InMobi native ad SDK to the BaseADAgent contract. Interstitials ("plaque") are shown
 * as a custom dialog, and splash ads run in a separate activity. loadAdSource initialises the SDK
 * and keeps the app id. loadIntersitial builds one reusable dialog and one listener on its first
 * call, then requests a native ad. On success the listener inflates a card with the title,
 * description, icon and the SDK's primary view, and stores it under the load param's id.
 * openIntersitial later shows the stored card, and openPlaqueParam routes show-time callbacks
 * (click, close, dismiss) back to the param that opened it. Banner, video and offer-wall calls do
 * nothing.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.InMobi.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class InMobiNativeAgent extends BaseADAgent {
    private String TAG = "InMobiNativeAgent";

    private final String agentName = "inmobinative";

    private Dialog plaqueDialog;
    private FrameLayout dialogFFrameLayout;
    /**
     * Cards built by successful loads, keyed by ADParam id. A second load with the same id
     * replaces the earlier card, and a shown card stays in the map.
     */
    private HashMap<Integer, View> plaqueMap = new HashMap<>();
    /**
     * Param of the most recent loadIntersitial call. The listener's load callbacks report to it,
     * so if loads overlap, results are reported to whichever param was set last.
     */
    private ADParam plaqueLoadParam;
    /**
     * Set by openIntersitial and null until the first open, which is why every show-time callback
     * checks it.
     */
    private ADParam openPlaqueParam;

    /**
     * Created once and shared by every later load. Its log lines print the id of the param from
     * the call that created it, while status updates go through plaqueLoadParam.
     */
    private NativeAdEventListener plaqueLstenner;

    private InMobiNative plaqueNativeAd;

    private String appId;
    private boolean canload = true;

    @Override
    public String getAgentName() {
        return agentName;
    }

    @Override
    public boolean init(Activity activity) {
        // Completion is signalled at once; the SDK itself is initialised later, in loadAdSource.
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
    	Log.d(TAG, "loadAdSource");
        // Kept so that openSplash can pass the same app id on to the splash activity.
        appId = adSourceParam.getAppId();
        InMobiSdk.init(mActivity, appId);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
    }

    @Override
    public void loadBanner(ADParam adParam) {

    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        plaqueLoadParam = adParam;

        // Built only on the first load. It is not cancelable, so the back key does not dismiss it.
        // It has no background, is wrap-content and centred, and its frame layout hosts whichever
        // card openIntersitial picks.
        if (plaqueDialog == null) {
            plaqueDialog = new Dialog(mActivity);
            plaqueDialog.setCancelable(false);
            Window window = plaqueDialog.getWindow();
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
            }
            window.setAttributes(layoutParams);
            dialogFFrameLayout = new FrameLayout(mActivity);
            window.setContentView(dialogFFrameLayout);
        }

        if (plaqueLstenner == null) {
            plaqueLstenner = new NativeAdEventListener() {
                @Override
                public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                    super.onAdFullScreenDismissed(inMobiNative);
                    Log.e(TAG, "onAdFullScreenDismissed ");
                    // Dismissal of the SDK's full-screen view counts as both a successful open and
                    // a close for the param that opened the card.
                    if (openPlaqueParam != null) {
                        openPlaqueParam.openSuccess();
                        openPlaqueParam.setStatusClosed();
                    }
                }

                @Override
                public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                    super.onAdFullScreenWillDisplay(inMobiNative);
                    Log.e(TAG, "plaque Will Display, paramId=" + adParam.getId() + " tittle:"+inMobiNative.getAdTitle());
                }

                @Override
                public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                    super.onAdFullScreenDisplayed(inMobiNative);
                    Log.e(TAG, "plaque displayed, paramId=" + adParam.getId());
                    if (openPlaqueParam != null) {
                        openPlaqueParam.openSuccess();
                    }
                }

                @Override
                public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                    super.onUserWillLeaveApplication(inMobiNative);
                    Log.e(TAG, "onUserWillLeaveApplication");
                }

                @Override
                public void onAdImpressed(InMobiNative inMobiNative) {
                    super.onAdImpressed(inMobiNative);
                    Log.e(TAG, "onAdImpressed");
                }

                @Override
                public void onAdClicked(InMobiNative inMobiNative) {
                    super.onAdClicked(inMobiNative);
                    Log.e(TAG, "onAdClicked");
                    if (openPlaqueParam != null) {
                        openPlaqueParam.onClicked();
                        // Reports the click with the same code pair the splash activity uses for
                        // its clicks.
                        ADManager.getInstance().onADTJ(openPlaqueParam, 2, 1);
                    }
                }

                @Override
                public void onAdStatusChanged(InMobiNative inMobiNative) {
                    super.onAdStatusChanged(inMobiNative);
                    Log.e(TAG, "onAdStatusChanged");
                }

                @Override
                public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
                    canload = true;
                    // A failed load marks the load param failed and reports it with (0, 0); a
                    // success reports with (0, 1).
                    plaqueLoadParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(plaqueLoadParam, 0, 0);
                    Log.e(TAG, "Failed to load ad. " + inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
                    super.onAdLoadSucceeded(inMobiNative);
                    canload = false;
                    Log.d(TAG, "plaque load success,paramId=" + plaqueLoadParam.getId());
                    plaqueLoadParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(plaqueLoadParam, 0, 1);

                    // Inflated against the dialog's frame, without attaching, so the layout params
                    // of the XML root element apply.
                    View view = mActivity.getLayoutInflater().inflate(R.layout.imb_photos_item_view, dialogFFrameLayout, false);
                    // Tapping anywhere on the card forwards the click to the SDK, which also opens
                    // the landing page.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "plaque dialog clicked");
                            inMobiNative.reportAdClickAndOpenLandingPage();
                        }
                    });

                    // Stored under the load param's id, so openIntersitial finds this card only
                    // when it is given a param with the same id.
                    plaqueMap.put(plaqueLoadParam.getId(), view);

                    ImageView close = view.findViewById(R.id.img_close);
                    // The close button marks the open param opened and closed, reports (1, 1) and
                    // hides the dialog. Hiding keeps the dialog for reuse, unlike the dismiss in
                    // closeIntersitial.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (openPlaqueParam != null) {
                                openPlaqueParam.openSuccess();
                                openPlaqueParam.setStatusClosed();
                                ADManager.getInstance().onADTJ(openPlaqueParam, 1, 1);
                            }
                            Log.d(TAG, "plaque close click");
                            plaqueDialog.hide();
                        }
                    });

                    ImageView photoicon = view.findViewById(R.id.photoicon);

                    // Picasso fetches the icon asynchronously, so the card can be shown before the
                    // image arrives.
                    Picasso.with(view.getContext()).load(inMobiNative.getAdIconUrl()).into(photoicon);

                    TextView tittle = view.findViewById(R.id.caption);
                    Log.d(TAG, "tittle:"+inMobiNative.getAdTitle());
                    tittle.setText(inMobiNative.getAdTitle());

                    TextView description = view.findViewById(R.id.destextView);
                    description.setText(inMobiNative.getAdDescription());

                    LinearLayout lnrImage = view.findViewById(R.id.container_view);
                    // The view is not laid out yet, so it is measured at its layout width first.
                    view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.UNSPECIFIED);
                    // The SDK builds its primary view at the container's width from the measure
                    // pass above, with the container passed as both view arguments.
                    View primaryView = inMobiNative.getPrimaryViewOfWidth(mActivity,
                            lnrImage,
                            lnrImage,
                            lnrImage.getMeasuredWidth());
                    lnrImage.addView(primaryView);

                }
            };
        }

        // Each load creates a new native ad object. The placement code must be a decimal number,
        // because Long.valueOf throws NumberFormatException otherwise.
        plaqueNativeAd = new InMobiNative(mActivity, Long.valueOf(adParam.getCode()), plaqueLstenner);
        plaqueNativeAd.setDownloaderEnabled(true);
        plaqueNativeAd.load();

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void loadSplash(ADParam adParam) {
		// Reported as loaded at once; the splash ad itself is only requested by
		// InMobiSplashActivity when openSplash runs.
		adParam.setStatusLoadSuccess();
    }

    @Override
    public void loadVideo(ADParam adParam) {

    }

    @Override
    public void openBanner(ADParam adParam) {

    }

    @Override
    public void closeBanner(ADParam adParam) {

    }

    @Override
    public void openIntersitial(final ADParam adParam) {
        // Requires at least one earlier loadIntersitial call, which creates the frame and dialog.
        // The frame is cleared first so only one card is hosted. If no card exists for this id,
        // the dialog stays hidden and nothing is reported on the param.
        openPlaqueParam = adParam;
        dialogFFrameLayout.removeAllViews();
        View view = plaqueMap.get(adParam.getId());
        if( view!=null ) {
            dialogFFrameLayout.addView(view);
            plaqueDialog.show();
        }
        Log.d(TAG, "open plaque,paramId="+adParam.getId());
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        // Dismisses the dialog and marks the given param closed, without reporting to ADManager.
        plaqueDialog.dismiss();
        adParam.setStatusClosed();
    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {
        // The extras "code", "appid" and "adparam" are the keys InMobiSplashActivity reads back in
        // onCreate.
        Intent intent = new Intent(mActivity, InMobiSplashActivity.class);
        intent.putExtra("code", adParam.getCode());
        intent.putExtra("appid", appId);
        intent.putExtra("adparam", adParam);
        mActivity.startActivity(intent);
    }

}
