/*
 * Tests HeadlineAgent's native interstitial and the HeadlineNativeAD NativeDialogView it shows,
 * with app id "tt-app". Dialog content is found by position: adColumn returns the first child of
 * the content frame, and title reads the second child of that column's first row. A third test
 * checks that a failed load leaves nothing to open.
 */
package com.norneVio.ADAgents;

import static com.norneVio.ADAgents.Hosts.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.HeadlineNativeAD.NativeDialogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeadlineAgentTest {
	private Activity host;
	private HeadlineAgent agent;

	@Before
	public void setUp() {
		host = Hosts.host();
		agent = new HeadlineAgent();
		agent.init(host);
		agent.loadAdSource(new ADSourceParam("tt-app"));
	}

	/** The dialog's ad column: title row, description, picture. */
	private static ViewGroup adColumn(Dialog dialog) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) frame.getChildAt(0);
	}

	private static String title(Dialog dialog) {
		return ((TextView) ((ViewGroup) adColumn(dialog).getChildAt(0)).getChildAt(1)).getText().toString();
	}

	@Test
	public void nativeInterstitialShowsCutTitleReportsClickAndCloses() {
		// A ten-character code; the expected title keeps its first six characters and adds "..",
		// so "c123456789" shows as "TT c12345..".
		ADParam param = new ADParam(1, "c123456789", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
		agent.openIntersitial(param);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Opened, param.getStatus());
		assertEquals("TT c12345..", title(dialog));
		ShadowLog.clear();
		// Clicking anywhere on the column reports onClicked for the param.
		adColumn(dialog).performClick();
		assertTrue(ShadowLog.getLogsForTag("ADParam").get(0).msg.endsWith("onClicked"));
		ViewGroup frame = (ViewGroup) adColumn(dialog).getParent();
		// The frame's second child is the close control.
		frame.getChildAt(1).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals(ADParam.ADItemStaus_Closed, param.getStatus());
	}

	@Test
	public void feedLoadShowsTheSameDialog() {
		final NativeDialogView dialog = new NativeDialogView(host, "tt-app", "f1");
		// A one-element array lets the anonymous listener record the load.
		final boolean[] loaded = {false};
		// The feed load path; among the callbacks, the test reacts only to onADLoaded.
		dialog.loadFeedInProcess(new NativeDialogView.DialogADListener() {
			public void onADClicked(NativeDialogView view) {
			}

			public void onADError(NativeDialogView view, int code, String msg) {
			}

			public void onADLoaded(NativeDialogView view) {
				loaded[0] = true;
			}

			public void onADPresent(NativeDialogView view) {
			}

			public void onADClosed(NativeDialogView view) {
			}
		});
		idle(0);
		assertTrue(loaded[0]);
		dialog.showAD();
		assertTrue(dialog.isShowing());
		// The short code "f1" is shown without cutting.
		assertEquals("TT f1", title(dialog));
		dialog.dismiss();
		// Showing again after dismiss must not add a second view, so the content still holds one
		// child.
		dialog.showAD();
		assertEquals(1, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void emptyCodeReportsErrorAndShowsNothing() {
		// An empty code fails at load, and opening afterwards shows no dialog.
		ADParam param = new ADParam(2, "", null);
		agent.loadIntersitial(param);
		idle(0);
		assertEquals(ADParam.ADItemStaus_LoadFail, param.getStatus());
		agent.openIntersitial(param);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
