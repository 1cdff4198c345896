/*
 * Builds a Baidu native banner view sized from the ADParam width and height, inflates one of three
 * layouts chosen by aspect ratio, and fills it with the first ad the Baidu client returns. The
 * caller starts with loadInProcess, which stores the listener and makes a request; AdListener
 * stores the ad, loads its icon and reports onADLoaded, after which the caller calls showAD.
 * showAD makes the view visible, fills the text, records an impression and posts run to mHandler
 * for 30 seconds later, which requests a new ad; cancleAD removes that pending run.
 */
package com.norneVio.BaiduNativeAD;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.norneVio.ADAgents.BaiduMobNativeAgent;
import com.norneVio.ADParam;

import java.util.List;

/**
 * Implements Runnable so the view itself can be posted to mHandler as the refresh task.
 */
public class NativeBannerView extends RelativeLayout implements Runnable {

	/**
	 * 当BannerAd接收消息时的回调接口
	 */
	public static interface BannerADListener {
		public abstract void onADClicked(NativeBannerView banner);

		public abstract void onADClosed(NativeBannerView banner);

		public abstract void onADError(NativeBannerView banner, int code,
				String message);

		public abstract void onADLoaded(NativeBannerView banner);

		public abstract void onADPresent(NativeBannerView banner);
	};

	public static class ViewHolder {
		public TextView app_name;
		public TextView desc;
		public ImageView icon;
		private ImageView close;
	}

	/**
	 * Filled once in the constructor by looking up ids by name in whichever layout was inflated,
	 * so each of the three layouts needs those ids.
	 */
	ViewHolder holder = new ViewHolder();
	private BaiduNative mAdClient;// 定义feednativeAd对象
	/**
	 * Null until the first successful load, then replaced by the first ad of each later load.
	 */
	private NativeResponse mAdData;
	private Context mContext;
	private Activity mActivity;
	BannerADListener mListener = null;
	/**
	 * A Handler created this way is bound to the Looper of the thread that constructs the view,
	 * and run executes on that thread.
	 */
	Handler mHandler = new Handler();

	public NativeBannerView(Activity context, String appId,
			String placementId,
			ADParam adParam, RelativeLayout view) {
		super(context);
		Log.d("BaiduMobNativeAgent", "NativeBannerView()");
		this.mContext = context;
		this.mActivity = context;
		// The container's own LayoutParams object is changed in place and then also set on the
		// inflated subview.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		String width = adParam.getValue("width");
		int intWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		// An empty width means MATCH_PARENT, which is then replaced by the display width. A
		// non-numeric value throws NumberFormatException out of the constructor.
		if (width.length() > 0) {
			intWidth = Integer.parseInt(width);
		}
		layoutParams.width = intWidth;
		String height = adParam.getValue("height");
		int intHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		if (height.length() > 0) {
			intHeight = Integer.parseInt(height);
		}
		layoutParams.height = intHeight;
		WindowManager windowManager = context.getWindowManager();
		// For example, an empty width becomes MATCH_PARENT and then the display width, such as
		// 1080 px.
		if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			layoutParams.width = windowManager.getDefaultDisplay().getWidth();
		}
		if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Without a given height, landscape uses 45dp. Portrait ends at 50dp, since the
				// width/7 result is overwritten on the next line. Any other orientation keeps
				// MATCH_PARENT.
				layoutParams.height = dip2px(45);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams.height = layoutParams.width / 7;
				layoutParams.height = dip2px(50);
			}
		}
		Log.d(BaiduMobNativeAgent.class.getName(), "with=" + intWidth
				+ "  height=" + intHeight);
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View subView = null;
		// 按宽高比选择横向、方形或竖向布局
		if ((float) layoutParams.width / layoutParams.height >= 1.3) {
			subView = layoutInflater.inflate(context.getResources()
					.getIdentifier("bd_native_banner_tradition",
							"layout", context.getPackageName()), null);
		} else if ((float) layoutParams.width / layoutParams.height < 1.3
				&& (float) layoutParams.width / layoutParams.height >= 0.67) {
			subView = layoutInflater.inflate(context.getResources()
					.getIdentifier("bd_native_banner_square",
							"layout", context.getPackageName()), null);
		} else {
			subView = layoutInflater.inflate(context.getResources()
					.getIdentifier("bd_native_banner_vertical",
							"layout", context.getPackageName()), null);
		}
		subView.setLayoutParams(layoutParams);
		addView(subView);
		// The banner stays invisible until showAD is called.
		setVisibility(View.INVISIBLE);
		holder.app_name = subView.findViewById(context.getResources()
				.getIdentifier("label_app_name", "id",
						context.getPackageName()));
		holder.desc = subView.findViewById(context.getResources()
				.getIdentifier("app_tv_desc", "id", context.getPackageName()));
		holder.icon = subView
				.findViewById(context.getResources().getIdentifier(
						"resource_icon", "id", context.getPackageName()));
		holder.close = subView.findViewById(context.getResources()
				.getIdentifier("close", "id", context.getPackageName()));
		holder.close.setVisibility(INVISIBLE);
		holder.close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the container passed to the constructor; it does not cancel a pending
				// refresh.
				view.removeAllViews();
			}
		});
		// Clicks before an ad has loaded do nothing; otherwise the listener hears of the click
		// before the ad handles it.
		subView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdData != null) {
					if (mListener != null)
						mListener.onADClicked(NativeBannerView.this);
					mAdData.handleClick(v);
				}
			}
		});

		if (mAdClient == null) {
			mAdClient = new BaiduNative(getContext(), placementId,
					new AdListener());
		}

	}

	/**
	 * Rounds to the nearest pixel, e.g. 50dp at density 3.0 gives 150.5, cast to 150.
	 */
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The request is asynchronous; its result arrives in AdListener.
	 */
	private void loadAD() {
		if (mAdClient != null) {
			RequestParameters requestParameters = new RequestParameters.Builder()
					.downloadAppConfirmPolicy(1)
					.build();
			mAdClient.makeRequest(requestParameters);// 请求广告
		}
		Log.d("BaiduMobNativeAgent", "loadAD");
	}

	/**
	 * Notifies the listener and drops any pending refresh; it neither hides nor removes the view,
	 * and a request already sent may still call back.
	 */
	public void cancleAD() {
		Log.d("BaiduMobNativeAgent", "cancleAD");
		if (mListener != null)
			mListener.onADClosed(this);
		mHandler.removeCallbacks(this);// 去掉消息队列中的消息
	}

	/**
	 * Entry point; showAD has no ad to show until AdListener reports onADLoaded.
	 */
	public void loadInProcess(BannerADListener bannerADListener) {
		mListener = bannerADListener;
		loadAD();// 第一次请求广告
	}

	/**
	 * 定时重新请求广告
	 */
	@Override
	public void run() {// 展示广告后会将run加入消息队列，30秒后执行
		// Each refresh goes through the same AdListener path, so the caller sees onADLoaded again
		// and must call showAD for the new ad to appear.
		loadAD();
	}

	public void showAD() {
		Log.d("BaiduMobNativeAgent", "showAD");
		holder.icon.setImageResource(mContext.getResources().getIdentifier(
				"software_icon_bg", "drawable",
				mContext.getPackageName()));
		this.setVisibility(VISIBLE);
		// Without ad data the view becomes visible with only the placeholder icon, and no refresh
		// is posted.
		if (mAdData != null) {
			holder.app_name.setText(mAdData.getDesc());
			holder.desc.setText(mAdData.getTitle());
			mAdData.recordImpression(holder.desc);// 更新广告曝光并开始监听点击
			if (mListener != null)
				mListener.onADPresent(this);
			// 设置周期切换广告
			mHandler.postDelayed(this, 30 * 1000);
		}
	}

	/**
	 * Callbacks from the Baidu client for each request made by loadAD.
	 */
	class AdListener implements BaiduNative.BaiduNativeNetworkListener {

		@Override
		public void onNativeFail(NativeErrorCode errorCode) {
			Log.d("BaiduMobNativeAgent", "onFailed: " + errorCode.toString());
			if (mListener != null)
				mListener.onADError(NativeBannerView.this, 0, errorCode.toString());
		}

		@Override
		public void onNativeLoad(List<NativeResponse> adList) {
			Log.d("BaiduMobNativeAgent", "onSuccess: " + adList.toString());
			// An empty list is reported as an error. Only the first ad in the list is used.
			// showAD is not called here, so the listener must call it after onADLoaded.
			if (adList.isEmpty()) {
				if (mListener != null)
					mListener.onADError(NativeBannerView.this, 0, "no ad");
				return;
			}
			mAdData = adList.get(0);
			// The icon is downloaded asynchronously and set whenever the bitmap arrives, which may
			// be after onADLoaded.
			new NormalLoadPictrue().getPicture(adList.get(0).getIconUrl(),
					new NormalLoadPictrue.PicLoadListener() {

						@Override
						public void onLoaded(Bitmap bitmap) {
							holder.icon.setImageBitmap(bitmap);
						}
					});
			if (mListener != null)
				mListener.onADLoaded(NativeBannerView.this);
		}

	}

}
