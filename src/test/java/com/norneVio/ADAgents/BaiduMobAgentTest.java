/*
 * Robolectric tests of BaiduMobAgent on a host from Hosts.host with app id "app". They cover
 * banner placement, a click limit read from a system property, and the one-at-a-time rewarded
 * video with its queued next load. They also cover the splash Activity's three ways out. Splash
 * tests take the Intent the agent starts and run BaiduSplashActivity from it through Hosts.start.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.Baidu.R;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaiduMobAgentTest {
	private Activity host;
	private BaiduMobAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new BaiduMobAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("app"));
	}


	/**
	 * Dismissing the latest dialog and then idling lets its close callbacks run before the
	 * assertions.
	 */
	private static void dismissDialog() {
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
	}

	@Test
	public void bannerShowsInBottomContainerAndCloses() {
		ADParam param = new ADParam(1, "b", null);
		agent.loadBanner(param);
		ViewGroup content = host.findViewById(android.R.id.content);
		FrameLayout container = (FrameLayout) content.getChildAt(1);
		// The container's gravity must equal ADManager's horizontal and vertical banner gravities
		// combined with |.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
				((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
		agent.openBanner(param);
		idle(0);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals("Baidu banner b", ((AdView) container.getChildAt(0)).getText().toString());
		agent.closeBanner(param);
		assertEquals(0, container.getChildCount());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void interstitialStopsLoadingOnceClicksReachTheLimit() {
		// The property is set before loadAdSource runs again, and the finally clears it so later
		// tests see no limit.
		System.setProperty("norneVio.clickLimit", "1");
		try {
			agent.loadAdSource(new ADSourceParam("app"));
			ADParam param = new ADParam(2, "b", null);
			agent.loadIntersitial(param);
			idle(0);
			assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
			agent.openIntersitial(param);
			// The click on the first child of this dialog's content view counts toward the limit
			// of 1.
			Dialog dialog = ShadowDialog.getLatestDialog();
			((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
			dismissDialog();
			assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
			ADParam next = new ADParam(3, "b", null);
			agent.loadIntersitial(next);
			// With the limit reached, the next load fails at once, before any idle.
			assertEquals(ADParam.ADItemStaus_LoadFail, next.getStatus());
		} finally {
			System.clearProperty("norneVio.clickLimit");
		}
	}

	@Test
	public void videoHoldsBackKeyWhilePlayingAndQueuesTheNextLoad() {
		ADParam first = new ADParam(4, "b", null);
		ADParam second = new ADParam(5, "b", null);
		agent.loadVideo(first);
		idle(0);
		agent.loadVideo(second);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());
		assertEquals(ADParam.ADItemStaus_None, second.getStatus());
		agent.openVideo(first);
		// While a video plays the agent claims the back key; after the dismiss it lets the key
		// through again.
		assertTrue(agent.onBackPressed());
		agent.onPause(host);
		agent.onResume(host);
		// The pause and resume calls must produce exactly two log lines under the RewardVideoAd
		// tag.
		assertTrue(ShadowLog.getLogsForTag("RewardVideoAd").size() == 2);
		dismissDialog();
		assertFalse(agent.onBackPressed());
		assertEquals(ADParam.ADItemStaus_Closed, first.getStatus());
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
	}

	@Test
	public void videoDownloadFailureStartsTheQueuedLoad() throws Exception {
		ADParam first = new ADParam(7, "b", null);
		ADParam second = new ADParam(8, "b", null);
		agent.loadVideo(first);
		agent.loadVideo(second);
		// Reaches the agent's private mRewardVideoAd and that object's listener field, then fires
		// onVideoDownloadFailed directly instead of waiting on the looper.
		Field ad = BaiduMobAgent.class.getDeclaredField("mRewardVideoAd");
		ad.setAccessible(true);
		Field listener = RewardVideoAd.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((RewardVideoAd.RewardVideoAdListener) listener.get(ad.get(agent))).onVideoDownloadFailed();
		assertEquals(ADParam.ADItemStaus_LoadFail, first.getStatus());
		idle(0);
		// After the first load fails, idling lets the queued second load run to success.
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
	}

	private Activity startSplash(String appId, String code) {
		agent.loadAdSource(new ADSourceParam(appId));
		ADParam param = new ADParam(6, code, null);
		agent.openSplash(param);
		Intent intent = shadowOf(host).getNextStartedActivity();
		// The very same ADParam object must come back as the adparam extra.
		assertSame(param, intent.getSerializableExtra("adparam"));
		return Hosts.start(BaiduSplashActivity.class, intent);
	}

	@Test
	public void splashShowsAdThenHandsOverWhenDismissed() {
		Activity splash = startSplash("app", "s");
		idle(0);
		// While the ad is up, the splash shows these title and description texts and exactly one
		// child in ll_contanier.
		assertEquals("norneVio ads", ((TextView) splash.findViewById(R.id.app_title)).getText().toString());
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_desc)).getText().toString());
		assertEquals(1, ((ViewGroup) splash.findViewById(R.id.ll_contanier)).getChildCount());
		assertFalse(splash.isFinishing());
		// It stays until idle(5), then hands over by finishing.
		idle(5);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithoutAdHandsOverAtOnceAndFailsOnce() {
		// Clearing the logs first keeps earlier lines out of the counts below.
		ShadowLog.clear();
		Activity splash = startSplash("", "s");
		idle(0);
		assertTrue(splash.isFinishing());
		idle(6);
		// One ADParam line means exactly one of openSuccess, openFail or onClicked ran. One
		// SplashManager line means a single handover, even after idle(6).
		assertEquals(1, ShadowLog.getLogsForTag("ADParam").size());
		assertEquals(1, ShadowLog.getLogsForTag("SplashManager").size());
	}

	@Test
	public void splashWithoutCodeHandsOverAtOnce() {
		// With an empty code the splash is already finishing when Hosts.start returns, before any
		// idle.
		assertTrue(startSplash("app", "").isFinishing());
	}
}
