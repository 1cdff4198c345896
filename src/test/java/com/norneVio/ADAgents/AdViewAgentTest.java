/*
 * Robolectric tests of AdViewAgent on a fresh host Activity from Hosts.host, with the agent given
 * init and app id "app" before each test. They check the permissions asked at init and the ADParam
 * status that each ad type passes through as the looper runs. A final test checks that an empty
 * app id fails the loads.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdViewAgentTest {
	private Activity host;
	private AdViewAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new AdViewAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("app"));
	}


	/**
	 * The content view, whose child at index 1 the banner and splash tests read as the agent's
	 * container.
	 */
	private ViewGroup content() {
		return host.findViewById(android.R.id.content);
	}

	@Test
	public void initAsksForMissingPermissions() {
		// The request checked is the last one init made, so both permissions must be in that
		// single request.
		String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	@Test
	public void bannerLoadsOpensAndCloses() {
		ADParam param = new ADParam(1, "c", null);
		agent.loadBanner(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openBanner(param);
		// The status is Opened with no idle in between, so openBanner reports synchronously.
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		ViewGroup container = (ViewGroup) content().getChildAt(1);
		assertEquals(1, container.getChildCount());
		agent.closeBanner(param);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void interstitialShowsDialogUntilDismissed() {
		ADParam param = new ADParam(2, "c", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openIntersitial(param);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		dialog.dismiss();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void videoLoadWhilePlayingStartsAfterClose() {
		ADParam first = new ADParam(3, "c", null);
		ADParam second = new ADParam(4, "c", null);
		agent.loadVideo(first);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());
		agent.openVideo(first);
		agent.loadVideo(second);
		idle(0);
		// A load asked for while a video plays stays at None; the test expects it to finish only
		// after the playing video's dialog is dismissed.
		assertEquals(ADParam.ADItemStaus_None, second.getStatus());
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, first.getStatus());
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
	}

	/**
	 * Two back-to-back loads must each reach LoadSuccess on their own ADParam, and a later third
	 * load must be the one that the open and dismiss close.
	 */
	@Test
	public void videoLoadsAreReportedOnTheirOwnRequests() {
		ADParam first = new ADParam(7, "c", null);
		ADParam second = new ADParam(8, "c", null);
		agent.loadVideo(first);
		agent.loadVideo(second);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());
		assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
		ADParam third = new ADParam(9, "c", null);
		agent.loadVideo(third);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, third.getStatus());
		agent.openVideo(third);
		ShadowDialog.getLatestDialog().dismiss();
		idle(0);
		assertEquals(ADParam.ADItemStaus_Closed, third.getStatus());
	}

	@Test
	public void splashViewLeavesWhenItCloses() {
		ADParam param = new ADParam(5, "c", null);
		agent.loadSplash(param);
		idle(0);
		agent.openSplash(param);
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		ViewGroup container = (ViewGroup) content().getChildAt(1);
		// The splash view sits two levels down: the container's first child, then that child's
		// first child.
		assertNotNull(((ViewGroup) container.getChildAt(0)).getChildAt(0));
		// idle(5) must be enough for the splash to end on its own, closing the param and emptying
		// the container.
		idle(5);
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void emptyAppIdFailsTheLoad() {
		// Replaces the app id set in setUp with an empty one for the rest of this test.
		agent.loadAdSource(new ADSourceParam(""));
		ADParam param = new ADParam(6, "c", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
		agent.openVideo(param);
		// openVideo on a param whose load failed leaves it Closed rather than Opened.
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
		ADParam video = new ADParam(10, "c", null);
		agent.loadVideo(video);
		ADParam splash = new ADParam(11, "c", null);
		agent.loadSplash(splash);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadFail, video.getStatus());
		assertEquals(ADParam.ADItemStaus_LoadFail, splash.getStatus());
		agent.openSplash(splash);
		// Opening a failed splash must not move its status off LoadFail.
		assertEquals(ADParam.ADItemStaus_LoadFail, splash.getStatus());
	}
}
