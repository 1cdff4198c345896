package com.norneVio.GDTUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This is the same shrink-and-wrap fitting as the BaiduUtils variant, so changes should be kept in
 * step between the two.
 */
public class AutoAdjustSizeTextView extends TextView {

    private static float DEFAULT_MIN_TEXT_SIZE=15;
    private static float DEFAULT_MAX_TEXT_SIZE=50;
    /** * contains the original text size*/
    private float maxTextSize;
    /* * min text size permitted */
    private float minTextSize;
    /* * a TextPaint used for measuring text when resizing */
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
        maxTextSize = this.getTextSize();//设置的时候得注意给的mTextSize值,得注意有没有密度
        // A starting size at or below the 15px minimum is replaced by the 50px default, so the
        // search always has room to shrink.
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
    private void refitText(String text, int textWidthWithPadding,int textHeightWithPadding)
    {
        if (textWidthWithPadding <= 0 || textHeightWithPadding <= 0)
            return;
        int targetWidth = textWidthWithPadding - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeightWithPadding - this.getPaddingBottom() - this.getPaddingTop();
        float hi = maxTextSize;
        float lo = minTextSize;
        float spacingmult = 1f;// 行距倍数
        float spacingAdd = 0.0f;// 行距附加值
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {//SDK高于16设置倍数和值
            spacingmult = this.getLineSpacingMultiplier();
            spacingAdd = this.getLineSpacingExtra();
        }
    	
        testPaint.setTextSize(hi);
        int maxLine=1;
        int lastLine=1;
        int widthBudget=targetWidth;
        while (hi > lo){
            int textWidth=(int)testPaint.measureText(text);
            // Get the height of a line of text in this text view.
            int lineHeight = round(testPaint.getFontMetricsInt(null) * spacingmult + spacingAdd);
            
            // Stops when the one-line text width fits inside the budget, which is the width
            // multiplied by the lines allowed.
            if (textWidth<widthBudget)
            {
                break;
            }
            // Number of lines that fit in the available height
            lastLine=targetHeight/lineHeight;
            // Extra lines are used before the font is reduced. For example, 120px of height at
            // 40px per line allows three lines and three times the width budget.
            if (lastLine>maxLine)
            {
                // More lines fit: allow the text to wrap over them first
                widthBudget=targetWidth*lastLine;
                maxLine=lastLine;
                continue;
            }
            // Shrinks by 1px only when wrapping gains nothing. A smaller line height may let more
            // lines fit on the next pass.
            hi+=-1;
            // The size never goes below minTextSize, even when the text still overflows.
            if (hi<=lo){
            	hi=lo;
            	break;
            }
            testPaint.setTextSize(hi);
        }
        // Multi-line mode is enabled only when at least two lines fit, using the last computed
        // line count.
        if (lastLine>=2)
        {
        	this.setSingleLine(false);
        	this.setMaxLines(lastLine);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
    }
    
    /**
     * Fixed-point half-up rounding with 24 fractional bits: 2.5f gives 3 and -2.5f gives -2.
     */
    public static int round(float f) {
        return (int) (((long) (f * (1L << 24))) + (1L << 23) >> 24);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	Log.e("TagSizeChange", "new("+w+","+h+") old("+oldw+oldh+")");
        if (w != oldw || h != oldh) {
            refitText(this.getText().toString(), w, h);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // This is also called from the TextView constructor, before initialise, but it returns
        // early because the size is still 0.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }
}
