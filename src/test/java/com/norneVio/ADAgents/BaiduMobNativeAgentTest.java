/*
 * Drives BaiduMobNativeAgent under Robolectric against a host Activity from Hosts, checking the
 * native banner, the native interstitial, a standalone NativeDialogView and NativeActivity. setUp
 * initialises the agent on the host and loads an ad source with app id "app" before any banner or
 * interstitial call. Views are reached by their position in the view tree, so these tests depend
 * on the layout order the agent builds: the content view's second child holds the banner
 * container, and the dialog's content frame holds the ad root and then the close image. Pictures
 * load in the background, so waitFor polls the main looper where one idle would not be enough.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static com.norneVio.ADAgents.Hosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.Baidu.R;
import com.norneVio.BaiduNativeAD.NativeBannerView;
import com.norneVio.BaiduNativeAD.NativeDialogView;
import com.norneVio.BaiduUtils.RoundImageView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaiduMobNativeAgentTest {
	private Activity host;
	private BaiduMobNativeAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new BaiduMobNativeAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("app"));
	}



	/**
	 * True once a picture has been set on the view; until loading finishes the drawable is not a
	 * BitmapDrawable.
	 */
	private static boolean hasBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	/**
	 * Loads and opens a banner with the given size strings at x=10, y=20, then runs due
	 * main-looper tasks. It takes the container the agent added as the second child of the content
	 * view, since the first child is the game's view from Hosts.host, and returns that container's
	 * first child.
	 */
	private NativeBannerView openBanner(String width, String height) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("width", width);
		values.put("height", height);
		values.put("x", "10");
		values.put("y", "20");
		// The code "n" reaches the ad content: the banner test expects the description text "Baidu
		// native n".
		ADParam param = new ADParam(1, "n", values);
		agent.loadBanner(param);
		agent.openBanner(param);
		idle(0);
		ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(1);
		return (NativeBannerView) container.getChildAt(0);
	}

	@Test
	public void nativeBannerShowsAdAtMarginsRefreshesAndCloses() throws Exception {
		// With empty width and height, the assertions below show the container spanning the
		// display width and standing 50 dp tall.
		final NativeBannerView banner = openBanner("", "");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Baidu native n", ((TextView) banner.findViewById(R.id.app_tv_desc)).getText().toString());
		final ImageView icon = banner.findViewById(R.id.resource_icon);
		waitFor(() -> hasBitmap(icon));
		ViewGroup container = (ViewGroup) banner.getParent();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(host.getWindowManager().getDefaultDisplay().getWidth(), params.width);
		// 50 dp in pixels, rounded; at density 1.5 this is 75.
		assertEquals(Math.round(50 * host.getResources().getDisplayMetrics().density), params.height);
		// The log is cleared before 30 seconds of clock so that exactly one "NativeResponse" entry
		// marks a single refresh in that span.
		ShadowLog.clear();
		idle(30);
		assertEquals(1, ShadowLog.getLogsForTag("NativeResponse").size());
		// A fresh ADParam with the same type and code, and no values, is enough to remove the
		// banner from its container.
		agent.closeBanner(new ADParam(1, "n", null));
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void nativeBannerLayoutFollowsAspectRatio() {
		// Width 600 over height 100, a ratio of 6, puts the icon straight inside a RelativeLayout.
		View icon = openBanner("600", "100").findViewById(R.id.resource_icon);
		assertEquals(RelativeLayout.class, icon.getParent().getClass());
		// A square 100 by 100 nests the icon in a LinearLayout inside a RelativeLayout.
		icon = openBanner("100", "100").findViewById(R.id.resource_icon);
		assertEquals(LinearLayout.class, icon.getParent().getClass());
		assertEquals(RelativeLayout.class, icon.getParent().getParent().getClass());
		// Width 50 under height 100 puts the icon two levels below the NativeBannerView itself.
		icon = openBanner("50", "100").findViewById(R.id.resource_icon);
		assertTrue(icon.getParent().getParent() instanceof NativeBannerView);
	}

	@Test
	public void nativeInterstitialShowsAdUntilCloseImage() throws Exception {
		ADParam param = new ADParam(2, "n", null);
		agent.loadIntersitial(param);
		// The load completes on the main looper, so LoadSuccess is only visible after this idle.
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openIntersitial(param);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		// The dialog's content holds a frame whose first child is the ad root and whose second
		// child is the close image.
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		final ViewGroup root = (ViewGroup) frame.getChildAt(0);
		final RoundImageView icon = (RoundImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// Waits for two pictures: the round icon, which is the first child of the root's first
		// child, and the image in the root's third child.
		waitFor(() -> hasBitmap(icon) && hasBitmap((ImageView) ((ViewGroup) root.getChildAt(2)).getChildAt(0)));
		ImageView close = (ImageView) frame.getChildAt(1);
		// The close image carries a real bitmap of nonzero width, not an empty drawable.
		assertTrue(((BitmapDrawable) close.getDrawable()).getBitmap().getWidth() > 0);
		close.performClick();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void nativeDialogIsReadyOnceLoaded() {
		// Built directly with an empty app id and code "n"; loadInProcess gets no listener, so
		// readiness is read back from isReady.
		NativeDialogView dialog = new NativeDialogView(host, "", "n");
		dialog.loadInProcess(null);
		idle(0);
		assertTrue(dialog.isReady());
	}

	@Test
	public void nativeActivityShowsAdWindowAndClosesByItsImage() {
		// NativeActivity receives its ad code through the "nativeAdCode" extra.
		Activity activity = Robolectric.buildActivity(NativeActivity.class,
				new android.content.Intent().putExtra("nativeAdCode", "n")).setup().get();
		idle(0);
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		// The window takes 80% of the display width and 60% of its height, truncated by the int
		// cast; a 480 px wide display gives 384.
		assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8), window.width);
		assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.6), window.height);
		ShadowLog.clear();
		((ViewGroup) activity.findViewById(R.id.close).getParent()).performClick();
		assertEquals("click n", ShadowLog.getLogsForTag("NativeResponse").get(0).msg);
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}
}
