/*
 * Renders a stock code in place of a span's characters, drawn in a skin color with a trailing
 * space. getSize reserves the full measured width and adopts the paint's font metrics. draw then
 * paints either the whole string or, when the canvas is narrower than that width, a shortened
 * prefix followed by the "...$ " suffix.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

public class StockReplaceSpan extends ReplacementSpan {
    /**
     * Stays empty when the constructor gets blank input, which makes getSize return 0 and draw
     * paint nothing.
     */
    private String stockCodeStr  = "";
    private Context context;

    public StockReplaceSpan(Context context,String mStock) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(mStock)) {
            this.stockCodeStr = mStock + " ";
        }
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,Paint.FontMetricsInt fm) {
        if (fm!=null) {
            // Copying the paint's own metrics keeps the line height the same as for the
            // surrounding text.
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        int textWidth = (int) paint.measureText(stockCodeStr);
        return textWidth;
    }
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,float x, int top, int y, int bottom, Paint paint) {
        if (StringUtil.isBlank(stockCodeStr)) {
            return ;
        }
        canvas.save();
        
        paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));

        int canvasSize =  canvas.getWidth();
        final int textWidth = (int) paint.measureText(stockCodeStr);
        // The number of chars that fit comes from the average glyph width. A 7-char string
        // measuring 70px (10 each) on a 60px canvas fits 6, so limitLen is 6 - 5 = 1 and one char
        // is drawn before the suffix. A limitLen of 0 or below, or at least the length, falls back
        // to the whole string. The width reported by getSize is not reduced by this shortening.
        if (canvasSize < textWidth) {
            String emptyStr = "...$ ";
            int textCharWidth = textWidth/stockCodeStr.length();
            int getStrCount;
            if (textCharWidth>0) {
                getStrCount = canvasSize/textCharWidth;
                int len = stockCodeStr.length();
                int limitLen = getStrCount-emptyStr.length();
                if (limitLen<=0 || limitLen>=len) {
                    limitLen= len;
                }
                String showStrs = stockCodeStr.substring(0,limitLen)+emptyStr;
                canvas.drawText(showStrs, 0, showStrs.length(), x, y, paint);
            }
        } else {
            canvas.drawText(stockCodeStr, 0, stockCodeStr.length(), x, y, paint);
        }
        canvas.restore();
    }
    

}
