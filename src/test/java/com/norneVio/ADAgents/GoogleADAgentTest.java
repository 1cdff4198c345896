/*
 * Checks GoogleADAgent's banner, interstitial and rewarded video flows, and the permission request
 * made by init. setUp loads app id "ca-app" and then clears the log, so the "ADParam" entries a
 * test sees come from its own calls. Status changes are read from ADParam.getStatus; open
 * failures, which change no status, are read from the newest "ADParam" message through
 * lastParamLog.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleADAgentTest {
	private Activity host;
	private GoogleADAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new GoogleADAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("ca-app"));
		ShadowLog.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException when no "ADParam" entry exists.
	 */
	private static String lastParamLog() {
		return ShadowLog.getLogsForTag("ADParam").get(ShadowLog.getLogsForTag("ADParam").size() - 1).msg;
	}

	@Test
	public void initAsksForMissingPermissions() {
		// init requests permissions from the host, and the request includes WRITE_CALENDAR.
		assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_CALENDAR));
	}

	@Test
	public void bannerShowsAtManagerGravityAndClosesOnce() {
		ADParam param = new ADParam(1, "unit", null);
		agent.loadBanner(param);
		// The banner reports LoadSuccess at once, with no looper idle in between.
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		// loadBanner alone has already added the container to the content view, placed
		// bottom-centre.
		FrameLayout container = (FrameLayout) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
				((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
		agent.openBanner(param);
		idle(0);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		agent.closeBanner(param);
		assertEquals(0, container.getChildCount());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		// closeBanner leaves a param that was set back to Opening untouched.
		param.setStatusOpening();
		agent.closeBanner(param);
		assertEquals(ADParam.ADItemStaus_Opening, param.getStatus());
	}

	@Test
	public void interstitialOpensOnlyOnceLoadedAndIsDroppedOnClose() {
		ADParam param = new ADParam(2, "unit", null);
		agent.loadIntersitial(param);
		// Opening before the load has run on the looper logs openFail.
		agent.openIntersitial(param);
		assertTrue(lastParamLog().endsWith("openFail"));
		idle(0);
		agent.openIntersitial(param);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		// Dismissing the latest dialog closes the ad and, after an idle, sets Closed.
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		ShadowLog.clear();
		// The closed interstitial is dropped, so opening again without a new load fails.
		agent.openIntersitial(param);
		assertTrue(lastParamLog().endsWith("openFail"));
	}

	@Test
	public void videoReportsOpenedStartedThenClosedWithShowStatistic() {
		ADParam param = new ADParam(3, "unit", null);
		agent.loadVideo(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openVideo(param);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		assertTrue(lastParamLog().endsWith("openSuccess"));
		ShadowLog.clear();
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		// The first "ADManager" entry after the close carries the show statistic checked here.
		assertTrue(ShadowLog.getLogsForTag("ADManager").get(0).msg.endsWith("type=1 result=1"));
	}

	@Test
	public void loadWithoutAppIdFails() {
		// Replacing the source with an empty app id makes later loads fail.
		agent.loadAdSource(new ADSourceParam(""));
		ADParam param = new ADParam(4, "unit", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
	}
}
