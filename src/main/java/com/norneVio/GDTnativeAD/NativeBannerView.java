/*
 * Builds a native ad banner inside the given container and keeps it refreshing. The constructor
 * sizes the container from the "width" and "height" params, inflates one of three layouts chosen
 * by aspect ratio, binds the views into holder and creates the NativeAD. loadInProcess stores the
 * listener and requests one ad, and AdListener keeps the first result in adItem and reports back.
 * showAD fills the views from adItem, makes the banner visible, records the exposure and posts
 * this Runnable for 20 seconds later, when run() requests the next ad. cancleAD and the close
 * button both remove that pending post.
 */
package com.norneVio.GDTnativeAD;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADAgents.GDTNativeAgent;
import com.norneVio.ADParam;
import com.norneVio.BaiduNativeAD.NormalLoadPictrue;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeBannerView extends RelativeLayout implements Runnable{
	public interface BannerADListener
	{
		void onADLoaded(NativeBannerView banner);
		void onADClicked(NativeBannerView banner);
		void onADPresent(NativeBannerView banner);
		void onADClosed(NativeBannerView banner);
		void onADError(NativeBannerView banner,int code,String message);
	}
	/**
	 * Views found once in the constructor and reused by showAD, freshStateButton and the icon
	 * callback.
	 */
	ViewHolder holder=new ViewHolder();
	/**
	 * The ad currently bound to the views; it stays null until onADLoaded, and showAD,
	 * freshStateButton and root clicks do nothing while it is null.
	 */
	private NativeADDataRef adItem;
	String mCode;
	BannerADListener mListener=null;
	/**
	 * Created on the thread that builds the view and used only to schedule run() for the periodic
	 * reload.
	 */
	Handler mHandler=new Handler();
	private NativeAD nativeAD;

	public NativeBannerView(final Activity act,String appid,String codeid,ADParam param,final RelativeLayout container)
	{
		super(act);
		mContext=act;
		mCode=codeid;
		
		// The width and height parameters are in pixels. Empty values become MATCH_PARENT and then fall back
		// to screen width or a dip-based height. Values that are not numbers make parseInt throw.
		ViewGroup.LayoutParams layoutParams= container.getLayoutParams();/**设置广告条宽度高度*/
		String sizeValue=param.getValue("width");
		int width=ViewGroup.LayoutParams.MATCH_PARENT;
		 if (sizeValue.length()>0)
		 {
			 width=Integer.parseInt(sizeValue);
		 }
		 layoutParams.width=width;
		 sizeValue=param.getValue("height");
		 int height=ViewGroup.LayoutParams.MATCH_PARENT;
		 if (sizeValue.length()>0)
		 {
			 height=Integer.parseInt(sizeValue);
		 }		 
		 layoutParams.height=height;		
		WindowManager wm = act.getWindowManager(); 
		
		if (layoutParams.width==ViewGroup.LayoutParams.MATCH_PARENT)
			layoutParams.width=wm.getDefaultDisplay().getWidth();
		if (layoutParams.height==ViewGroup.LayoutParams.MATCH_PARENT){
			// Landscape ends with 45dip and portrait with 50dip; the second assignment in the
			// portrait branch replaces the width/7 value.
			if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){//横屏
				layoutParams.height = dip2px(45.0f);
			}else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){//竖屏
			layoutParams.height =layoutParams.width/7;
			layoutParams.height=dip2px(50.0f);

	    }
		}
		Log.d(GDTNativeAgent.class.getName(), "with="+width+"  height="+height);
		
		//加载 layout
		LayoutInflater inflate = act.getLayoutInflater();
		int id = 0;
		// The width-to-height ratio picks the layout: 1080x150 gives 7.2, so tradition; 300x300
		// gives 1.0, so square; 200x400 gives 0.5, so vertical.
		if((float)layoutParams.width / layoutParams.height >= 1.3){//横版图片
			id =  act.getResources().getIdentifier("gdt_native_banner_tradition", "layout", act.getPackageName());
		}else if((float)layoutParams.width / layoutParams.height < 1.3 && (float)layoutParams.width / layoutParams.height >= 0.67) {//方形图片
			id =  act.getResources().getIdentifier("gdt_native_banner_square", "layout", act.getPackageName());
		}else {//竖版图片
			id = act.getResources().getIdentifier("gdt_native_banner_vertical", "layout", act.getPackageName());
		}
		
		View root = inflate.inflate(id, null);
		// The inflated root takes the target's layout params, so it shares and follows the size
		// set on container.
		root.setLayoutParams(layoutParams);
		this.addView(root);

		// Kept hidden until showAD has filled in the views.
		this.setVisibility(View.INVISIBLE);
		holder.title=root.findViewById(act.getResources().getIdentifier("label_app_name", "id", act.getPackageName()));
		holder.desc=root.findViewById(act.getResources().getIdentifier("app_tv_desc", "id", act.getPackageName()));
		holder.icon=root.findViewById(act.getResources().getIdentifier("resource_icon", "id", act.getPackageName()));
		holder.stateText=root.findViewById(act.getResources().getIdentifier("tv_state_id", "id",act.getPackageName()));//状态
		holder.close=root.findViewById(act.getResources().getIdentifier("close", "id", act.getPackageName()));


		
		holder.close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Closing empties the target container and stops the reload timer. Listeners are
				 // not notified.
				 container.removeAllViews();
				 mHandler.removeCallbacks(NativeBannerView.this);
			}
		});
		// Clicks count only once an ad is loaded; the listener hears of the click before the ad
		// item handles it.
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (adItem!=null)
				{
					if (mListener!=null)
					{
						mListener.onADClicked(NativeBannerView.this);
					}
					adItem.onClicked(view);
				}
			}
		});
		if (nativeAD==null)
		nativeAD=new NativeAD(act, appid, codeid, new AdListener()); 
	}
	
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45dip at density 2.75 is
     * 123.75, plus 0.5 gives 124.25, so 124.
     */
    private int dip2px(float f) {
        return (int)(0.5F + f * mContext.getResources().getDisplayMetrics().density);
    }
	
	/**
	 * Set in the constructor; dip2px and showAD read resources through it.
	 */
	private Context mContext;
	public static class ViewHolder {
	    public TextView title;
	    public TextView desc;
	    public ImageView icon;
	    public ImageView floadIcon;
	    public RatingBar ratingBar;
	    public ImageView state;
	    public TextView stateText;
	    public ImageView close;
	}	
	
	/**
	 * Non-app ads always show the view label; app ads map getAPPStatus to a label, and status 4
	 * shows the progress value with a percent sign, so 37 gives "37%". Called from showAD and
	 * whenever the status changes.
	 */
	private void freshStateButton()
	{
		if (adItem!=null)
		{
			if (adItem.isAPP()==false)
			{
				holder.stateText.setText("查看");
			}
			else
			{
		        switch (adItem.getAPPStatus()) {
		        case 0:
		        	holder.stateText.setText("下载");
		            break;
		        case 1:
		        	holder.stateText.setText("打开");
		            break;
		        case 2:
		        	holder.stateText.setText("更新");
		            break;
		        case 4:
		        	holder.stateText.setText(adItem.getProgress()+"%");
		            break;
		        case 8:
		        	holder.stateText.setText("安装");
		            break;
		        case 16:
		        	holder.stateText.setText("下载");
		            break;
		            default:
		            holder.stateText.setText("查看");
		            	break;
		        }
			}			
		}
	}
	
	
	/**
	 * Asks for exactly one ad; the result arrives through AdListener.
	 */
	private void loadAD()
	{
			if (nativeAD != null) {
				nativeAD.loadAD(1);
			}
		
	}
	/**
	 * Unlike the close button, this notifies the listener and leaves the container's views in
	 * place.
	 */
	public void cancleAD()
	{
		if (mListener!=null)
		{
			mListener.onADClosed(this);
		}
		mHandler.removeCallbacks(this);
	}
    /**
     * The listener must be stored before loading, because every AdListener callback reports
     * through mListener.
     */
    public void loadInProcess(BannerADListener listener) {
    	mListener=listener;
    	loadAD();
    }
	
    /**
     * Runs 20 seconds after each showAD and requests a fresh ad.
     */
    @Override
    public void run() {
    	loadAD();
    }	
	class AdListener implements NativeAD.NativeAdListener
	{
		

	    @Override
	    public void onADLoaded(List<NativeADDataRef> adList) {
	    	
	        // Only the first ad is used, matching the request for a count of 1 in loadAD. An empty
	        // list is reported as an error.
	        if (adList.isEmpty()) {
	        	if (mListener!=null)
	        	{
	        		mListener.onADError(NativeBannerView.this, 0, "no ad");
	        	}
	        	return;
	        }
	        // Replaces any earlier ad; the views keep the old text until showAD runs again.
	        adItem = adList.get(0);
	        NormalLoadPictrue normalLoadPictrue=new NormalLoadPictrue();
	        
	        // The callback only sets the icon bitmap; title, description and visibility are left
	        // to showAD.
	        normalLoadPictrue.getPicture(adItem.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {

				@Override
				public void onLoaded(Bitmap bitmap) {
					holder.icon.setImageBitmap(bitmap);
				}});

	        if (mListener!=null)
	        {
	        	mListener.onADLoaded(NativeBannerView.this);
	        }
	    }
	    @Override
	    public void onADStatusChanged(NativeADDataRef ad) {
	        freshStateButton();
	    }
	    @Override
	    public void onNoAD(AdError error) {
			if (mListener!=null)
			{
				mListener.onADError(NativeBannerView.this, error.getErrorCode(), error.getErrorMsg());
			}	    	
	    }
	    @Override
	    public void onADError(NativeADDataRef ad, AdError error) {
			if (mListener!=null)
			{
				mListener.onADError(NativeBannerView.this, error.getErrorCode(), error.getErrorMsg());
			}	    	
	    	
	    }
	}

	public void showAD()
	{
		if (adItem!=null)
		{
			// This default drawable replaces whatever the icon view holds, so a bitmap from
			// onADLoaded's loader stays only if it arrives after this call.
			holder.icon.setImageResource(mContext.getResources().getIdentifier("gdt_software_icon_bg", "drawable", mContext.getPackageName()));//默认的logo
			holder.title.setText(adItem.getTitle());
			holder.desc.setText(adItem.getDesc());
			
			freshStateButton();
			
			NativeBannerView.this.setVisibility(View.VISIBLE);
			// Reports the impression to the ad item; showAD must run for an ad to be counted as
			// shown.
			adItem.onExposured(NativeBannerView.this);
			if (mListener!=null)
			{
				mListener.onADPresent(this);
			}
			// Each showing schedules one reload, so the banner refreshes every 20 seconds until
			// the callback is removed.
			mHandler.postDelayed(this, 20*1000);
		}
	}
}
