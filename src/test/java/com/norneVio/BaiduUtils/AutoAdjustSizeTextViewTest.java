/*
 * Checks, under Robolectric with native graphics, that AutoAdjustSizeTextView keeps its starting
 * size and wraps text while the lines fit, then shrinks the text once wrapping is not enough,
 * stopping at a floor. Each case builds a fresh view, sets its text and lays it out in a given box
 * before reading size and line count.
 */
package com.norneVio.BaiduUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoAdjustSizeTextViewTest {

	private static AutoAdjustSizeTextView fit(String text, int width, int height) {
		AutoAdjustSizeTextView view = new AutoAdjustSizeTextView(RuntimeEnvironment.getApplication());
		view.setText(text);
		view.layout(0, 0, width, height);
		return view;
	}

	@Test
	public void textWrapsOverTheLinesThatFitBeforeShrinking() {
		AutoAdjustSizeTextView fits = fit("ab", 300, 200);
		assertEquals(50f, fits.getTextSize(), 0f);
		assertEquals(Integer.MAX_VALUE, fits.getMaxLines());
		AutoAdjustSizeTextView wraps = fit("abcdefghijklmn", 300, 200);
		assertEquals(50f, wraps.getTextSize(), 0f);
		assertTrue(wraps.getMaxLines() >= 2);
		String alphabet = "abcdefghijklmnopqrstuvwxyz ";
		AutoAdjustSizeTextView shrinks = fit(alphabet + alphabet + alphabet, 300, 200);
		assertTrue(shrinks.getTextSize() < 50f && shrinks.getTextSize() > 15f);
		assertTrue(shrinks.getMaxLines() > wraps.getMaxLines());
		String tooLong = alphabet + alphabet + alphabet + alphabet + alphabet + alphabet + alphabet + alphabet;
		// With eight alphabets in a 40-high box, the size is expected to bottom out at exactly 15,
		// the floor the previous case stays above.
		assertEquals(15f, fit(tooLong, 300, 40).getTextSize(), 0f);
	}
}
