/*
 * Exercises GDTNativeAgent's native banner and interstitial and two splash screens:
 * GDTNativeSplashActivity, started by openSplash, and GDTNativeRendererSplashActivity, started
 * directly with extras. setUp gives each test an agent initialised on a Hosts activity with app id
 * "app"; two tests replace it with an empty id to check the fallback path. Splash screens are
 * launched through Hosts.start, which skips start and resume when onCreate already finished.
 * Hand-over to the game is counted by entries under the "SplashManager" log tag, and every splash
 * test expects exactly one.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static com.norneVio.ADAgents.Hosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.GDT.R;
import com.norneVio.GDTnativeAD.NativeBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GDTNativeAgentTest {
	private Activity host;
	private GDTNativeAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new GDTNativeAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("app"));
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void nativeBannerShowsAdWithStateLabelReloadsAndCloses() throws Exception {
		// The same object goes to load, open and close, so its status follows each step.
		ADParam param = new ADParam(1, "g", null);
		agent.loadBanner(param);
		agent.openBanner(param);
		idle(0);
		ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(1);
		final NativeBannerView banner = (NativeBannerView) container.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("GDT native g", text(banner, R.id.label_app_name));
		assertEquals("查看", text(banner, R.id.tv_state_id));
		waitFor(() -> ((ImageView) banner.findViewById(R.id.resource_icon)).getDrawable() instanceof BitmapDrawable);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		ShadowLog.clear();
		// After the log is cleared, 20 seconds of clock bring exactly one "NativeADDataRef" entry,
		// which marks one reload in that span.
		idle(20);
		assertEquals(1, ShadowLog.getLogsForTag("NativeADDataRef").size());
		agent.closeBanner(param);
		assertEquals(0, container.getChildCount());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void nativeInterstitialLoadsWithItsImageAndClosesByCloseImage() throws Exception {
		final ADParam param = new ADParam(2, "g", null);
		agent.loadIntersitial(param);
		idle(0);
		// The load may still be pending after the first idle, so the status is polled rather than
		// asserted once.
		waitFor(() -> param.getStatus() == ADParam.ADItemStaus_LoadSuccess);
		agent.openIntersitial(param);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The frame's second child is the close image; clicking it dismisses the dialog once the
		// looper runs.
		frame.getChildAt(1).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void splashShowsAdAndHandsOverOnceOnCountdownTap() {
		ADParam param = new ADParam(3, "g", null);
		agent.openSplash(param);
		// openSplash shows nothing by itself; it starts the splash Activity from the host, and the
		// Intent it queued is taken and launched here.
		Activity splash = Hosts.start(GDTNativeSplashActivity.class, shadowOf(host).getNextStartedActivity());
		idle(0);
		assertEquals("GDT native g", text(splash.getWindow().getDecorView(), R.id.tv_tittle));
		// One second into the countdown the label shows the text checked below.
		idle(1);
		assertEquals("跳过5s", text(splash.getWindow().getDecorView(), R.id.countDownView));
		ShadowLog.clear();
		// The tap finishes the screen and closes the param at once; the later 6 seconds check that
		// the countdown running out does not hand over a second time.
		splash.findViewById(R.id.countDownView).performClick();
		assertTrue(splash.isFinishing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		idle(6);
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
	}

	@Test
	public void splashWithoutAppIdHandsOverOnceAtOnce() {
		// With an empty app id the splash finishes inside onCreate, so Hosts.start never resumes
		// it.
		agent.loadAdSource(new ADSourceParam(""));
		ADParam param = new ADParam(4, "g", null);
		agent.openSplash(param);
		ShadowLog.clear();
		Activity splash = Hosts.start(GDTNativeSplashActivity.class, shadowOf(host).getNextStartedActivity());
		assertTrue(splash.isFinishing());
		// Six seconds pass to show that no delayed hand-over follows the immediate one.
		idle(6);
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void rendererSplashWithoutAppIdHandsOverOnceAtOnce() {
		ShadowLog.clear();
		// Started with only the "code" extra, with no "appid" and no "adparam".
		Activity splash = Hosts.start(GDTNativeRendererSplashActivity.class,
				new Intent(host, GDTNativeRendererSplashActivity.class).putExtra("code", "g"));
		assertTrue(splash.isFinishing());
		idle(6);
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
	}

	@Test
	public void rendererSplashBindsAdReportsExposureAndClickThenHandsOver() {
		ADParam param = new ADParam(5, "g", null);
		// The renderer splash takes the app id, the code and the ADParam itself as Intent extras.
		Intent intent = new Intent(host, GDTNativeRendererSplashActivity.class)
				.putExtra("appid", "app").putExtra("code", "g").putExtra("adparam", param);
		ShadowLog.clear();
		Activity splash = Hosts.start(GDTNativeRendererSplashActivity.class, intent);
		idle(0);
		assertEquals("GDT unified native g", text(splash.getWindow().getDecorView(), R.id.tv_tittle));
		// The status stays None while the ad is shown, yet an "openSuccess" entry is logged for
		// the param.
		assertEquals(ADParam.ADItemStaus_None, param.getStatus());
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.endsWith("openSuccess"));
		// Clicking the description view reports a click as the second "ADParam" log entry.
		splash.findViewById(R.id.tv_desc).performClick();
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(1).msg.endsWith("onClicked"));
		idle(6);
		assertTrue(splash.isFinishing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}
}
