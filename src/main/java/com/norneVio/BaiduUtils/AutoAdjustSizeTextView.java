package com.norneVio.BaiduUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its font one pixel at a time, letting the text wrap over as many lines
 * as the height allows, until it fits or reaches the minimum size.
 */
public class AutoAdjustSizeTextView extends TextView {

    private static float DEFAULT_MIN_TEXT_SIZE=15;
    private static float DEFAULT_MAX_TEXT_SIZE=50;
    /* contains the original text size */
    private float maxTextSize;
    /*
	 * min text size permitted
	 */
    private float minTextSize;
    /*
	 * a TextPaint used for measuring text when resizing
	 */
    private TextPaint testPaint;

    public AutoAdjustSizeTextView(Context context) {
        super(context);
        initialise();
    }

    public AutoAdjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        testPaint = new TextPaint();
        testPaint.set(this.getPaint());
        // max size defaults to the intially specified text size unless it is
        // too small
        maxTextSize = this.getTextSize();
        // A starting size at or below the minimum would leave no room to shrink, so it is replaced
        // by the larger default.
        if (maxTextSize<=DEFAULT_MIN_TEXT_SIZE)
        {
        	maxTextSize=DEFAULT_MAX_TEXT_SIZE;
        }
        minTextSize=DEFAULT_MIN_TEXT_SIZE;
    }

    /*
	 * Re size the font to fit width and if field is on multiple lines re size
	 * to the max right fill out the space vertically
	 */
    private void refitText(String text, int textWidthWithPadding,
            int textHeightWithPadding) {

        if (textWidthWithPadding <= 0 || textHeightWithPadding <= 0)
            return;
        int targetWidth = textWidthWithPadding - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeightWithPadding - this.getPaddingBottom() - this.getPaddingTop();

        float hi = maxTextSize;
        float lo = minTextSize;
        		// determine line spacing multiplier
        float spacingmult = 1f;
        float spacingAdd = 0.0f;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            spacingmult = this.getLineSpacingMultiplier();
            spacingAdd = this.getLineSpacingExtra();
        }
    	
        testPaint.setTextSize(hi);
        
        int maxLine=1;
        int lastLine=1;
        int widthBudget=targetWidth;
        while (hi > lo) {
            int textWidth=(int)testPaint.measureText(text);
            // Get the height of a line of text in this text view.
            int lineHeight = round(testPaint.getFontMetricsInt(null) * spacingmult + spacingAdd);

            // The loop ends as soon as the single-line measured width fits the width budget, which
            // is the width times the number of lines allowed.
            if (textWidth<widthBudget)
            {
                break;
            }
            // Number of lines that fit in the available height
            lastLine=targetHeight/lineHeight;
            // Wrapping is tried before any shrinking. At 40px lines and 130px of text height,
            // three lines fit, so the budget becomes three times the width.
            if (lastLine>maxLine)
            {
                // More lines fit: allow the text to wrap over them first
                widthBudget=targetWidth*lastLine;
                maxLine=lastLine;
                continue;
            }
            // Shrink by 1px only when no extra lines are gained. Smaller sizes give shorter lines,
            // so more lines may then fit on the next pass.
            hi+=-1;
            // This clamps at the minimum, so a text that never fits is shown at minTextSize and
            // not smaller.
            if (hi<=lo){
            	hi=lo;
            	break;
            }
            testPaint.setTextSize(hi);
        }
        
        // lastLine keeps the last value computed, even after shrinking, so maxLines matches the
        // line count used for the final size.
        if (lastLine>=2)
        {
        	this.setSingleLine(false);
        	this.setMaxLines(lastLine);
        }
                    
                    
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
    }
    
    /**
     * Rounds half up using 24 fractional bits. 2.5f becomes 3 and -2.5f becomes -2.
     */
    public static int round(float f) {
        return (int) (((long) (f * (1L << 24))) + (1L << 23) >> 24);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	Log.e("TagSizeChange", "new("+w+","+h+") old("+oldw+oldh+")");
        if (w != oldw || h != oldh) {
            // The text is only refitted when the size really changes, which avoids repeated work
            // on layout passes that keep the same size.
            refitText(this.getText().toString(), w, h);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // This runs during construction, before initialise. It does nothing there only because
        // width and height are still 0 at that point.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }
}
