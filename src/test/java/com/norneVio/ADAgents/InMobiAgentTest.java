/*
 * Tests InMobiAgent's permission request, banner, interstitial and rewarded video, with setUp
 * initialising the agent on a Hosts activity with account "account". The permission test resets
 * IMbPermissionUtil's static permissionFlag by reflection, because that flag keeps its value
 * across agents in the same process. The interstitial and video tests read the agent's
 * mInterstitialAd and mVideoAd fields to see whether the next ad is ready. Code "0" is the code
 * that fails to load, and "123" is one that loads.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.norneVio.ADAgents.IMobi.IMbPermissionUtil;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InMobiAgentTest {
	private Activity host;
	private InMobiAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new InMobiAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("account"));
	}

	@Test
	public void initAsksForMissingPermissionsOncePerProcess() throws Exception {
		// permissionFlag is private and static, so it is reset by reflection; the null target in
		// setBoolean addresses the static field.
		Field asked = IMbPermissionUtil.class.getDeclaredField("permissionFlag");
		asked.setAccessible(true);
		asked.setBoolean(null, false);
		Activity first = Hosts.host();
		// The first init after the reset asks for permissions, including ACCESS_WIFI_STATE.
		new InMobiAgent().init(first);
		assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.ACCESS_WIFI_STATE));
		Activity second = Hosts.host();
		new InMobiAgent().init(second);
		// A second host gets no request, because the flag stays set after the first.
		assertNull(shadowOf(second).getLastRequestedPermission());
	}

	@Test
	public void bannerOpensOnlyWhenOpeningAndIsKeptAfterClose() {
		ADParam param = new ADParam(1, "123", null);
		agent.loadBanner(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		// Opening while the status is LoadSuccess adds nothing; the banner appears once the param
		// is put in Opening.
		agent.openBanner(param);
		ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(0, container.getChildCount());
		param.setStatusOpening();
		agent.openBanner(param);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		InMobiBanner banner = (InMobiBanner) container.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		float density = host.getResources().getDisplayMetrics().density;
		// 320 by 50 dp, aligned to the parent's bottom; at density 2 that is 640 by 100 pixels.
		assertEquals(Math.round(320 * density), params.width);
		assertEquals(Math.round(50 * density), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		agent.closeBanner(param);
		assertEquals(0, container.getChildCount());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		param.setStatusOpening();
		// Reopening after close re-adds the same InMobiBanner object instead of building a new
		// one.
		agent.openBanner(param);
		assertSame(banner, container.getChildAt(0));
	}

	@Test
	public void interstitialPreloadsTheNextOnDismiss() {
		ADParam param = new ADParam(2, "123", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		// A second load with the same code reports LoadSuccess at once, without an idle.
		ADParam next = new ADParam(5, "123", null);
		agent.loadIntersitial(next);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, next.getStatus());
		agent.openIntersitial(param);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Showing the interstitial uses up the loaded ad.
		assertTrue(!agent.mInterstitialAd.isReady());
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		// The dismiss starts a new load, which is ready after one looper idle.
		assertTrue(agent.mInterstitialAd.isReady());
	}

	@Test
	public void videoRewardOpensAndDismissRemovesTheOpenedParam() {
		ADParam first = new ADParam(3, "123", null);
		ADParam second = new ADParam(4, "123", null);
		agent.loadVideo(first);
		agent.loadVideo(second);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
		agent.openVideo(first);
		assertEquals(ADParam.ADItemStaus_Opened, first.getStatus());
		// The second param is put in Opening before the dismiss; afterwards it reads LoadSuccess,
		// the first is Closed, and the first log entry names id=3.
		second.setStatusOpening();
		ShadowLog.clear();
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.contains("id=3"));
		assertTrue(agent.mVideoAd.isReady());
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
		assertEquals(ADParam.ADItemStaus_Closed, first.getStatus());
	}

	@Test
	public void videoFailsUnreadyOpensAndFailedLoadsThenLoadsAgain() {
		ADParam bad = new ADParam(6, "0", null);
		// Opening before any load logs openFail.
		agent.openVideo(bad);
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.endsWith("openFail"));
		// Code "0" makes the load fail.
		agent.loadVideo(bad);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadFail, bad.getStatus());
		ADParam good = new ADParam(7, "123", null);
		// After a failed load, a load with a working code still succeeds.
		agent.loadVideo(good);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, good.getStatus());
	}
}
