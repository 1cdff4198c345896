/*
 * Checks under Robolectric that a click record counts clicks against a limit and keeps that count
 * under its prefs name, and that ADParam gives an empty string for a key it lacks.
 */
package com.norneVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void clickRecordReachesItsLimitAndKeepsTheCountInItsPrefs() {
		Context context = RuntimeEnvironment.getApplication();
		BaseADAgent.ADAgentRecord record = new BaseADAgent.ADAgentRecord(context, "prefsA");
		record.recordClicked();
		assertFalse(record.isReachLimit(2));
		record.recordClicked();
		assertTrue(record.isReachLimit(2));
		assertFalse("0 means no limit", record.isReachLimit(0));
		// A new record with the same name still sees both clicks, so the count lives in the prefs,
		// not the object; another name starts from zero.
		assertTrue(new BaseADAgent.ADAgentRecord(context, "prefsA").isReachLimit(2));
		assertFalse(new BaseADAgent.ADAgentRecord(context, "prefsB").isReachLimit(1));
	}

	@Test
	public void missingValueIsEmpty() {
		ADParam param = new ADParam(1, "c", Collections.singletonMap("x", "5"));
		assertEquals("5", param.getValue("x"));
		assertEquals("", param.getValue("y"));
	}
}
