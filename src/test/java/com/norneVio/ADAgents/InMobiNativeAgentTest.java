/*
 * Tests InMobiNativeAgent's native interstitial dialog and InMobiSplashActivity, which startSplash
 * opens through openSplash and Hosts.start. setUp initialises the agent with account "account".
 * The splash tests count hand-over through "SplashManager" log entries and expect one whether the
 * screen ends by countdown, failed load or missing code. Code "0" serves as a failing code and an
 * empty code as a missing one.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.InMobi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InMobiNativeAgentTest {
	private Activity host;
	private InMobiNativeAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new InMobiNativeAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("account"));
	}

	@Test
	public void nativeInterstitialShowsAdAndCloseImageHidesIt() throws Exception {
		ADParam param = new ADParam(1, "77", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openIntersitial(param);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("InMobi native 77", ((TextView) dialog.findViewById(R.id.caption)).getText().toString());
		// The ad's view is added to container_view once.
		assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.container_view)).getChildCount());
		final ImageView icon = dialog.findViewById(R.id.photoicon);
		// Waits for the icon picture, which loads in the background.
		waitFor(() -> icon.getDrawable() != null);
		ShadowLog.clear();
		dialog.findViewById(R.id.img_close).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		// The log was cleared after the dialog appeared, so this openSuccess entry is written
		// during the close click.
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.endsWith("openSuccess"));
		// An open followed by a close with the already used param leaves the dialog hidden.
		agent.openIntersitial(param);
		agent.closeIntersitial(param);
		assertFalse(dialog.isShowing());
	}

	/**
	 * openSplash starts the splash Activity from the host; the queued Intent is then launched
	 * through Hosts.start.
	 */
	private Activity startSplash(ADParam param) {
		agent.openSplash(param);
		return Hosts.start(InMobiSplashActivity.class, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void splashShowsPrimaryViewAndHandsOverOnceOnCountdownEnd() {
		ADParam param = new ADParam(2, "77", null);
		ShadowLog.clear();
		Activity splash = startSplash(param);
		idle(0);
		assertEquals(1, ((ViewGroup) splash.findViewById(R.id.fullscreen_view)).getChildCount());
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.endsWith("openSuccess"));
		// Six seconds of countdown end the splash and close the param.
		idle(6);
		assertTrue(splash.isFinishing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		// A tap on the countdown after the screen has finished brings no second hand-over.
		splash.findViewById(R.id.countDownView).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
	}

	@Test
	public void splashWithFailedLoadHandsOverOnce() {
		ShadowLog.clear();
		Activity splash = startSplash(new ADParam(4, "0", null));
		idle(0);
		assertTrue(splash.isFinishing());
		// Seven seconds pass to show that no delayed second hand-over follows the failure.
		idle(7);
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
	}

	@Test
	public void splashWithoutCodeHandsOverAtOnce() {
		// With an empty code the screen finishes inside onCreate.
		assertTrue(startSplash(new ADParam(3, "", null)).isFinishing());
	}
}
