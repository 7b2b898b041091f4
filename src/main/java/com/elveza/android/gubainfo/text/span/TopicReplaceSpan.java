/*
 * Draws topic text in place of a span's characters, colored from the app resources rather than the
 * skin. Sizing reports the full measured width with the paint's font metrics. Drawing shortens the
 * text with a "...# " suffix when the canvas is too narrow.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

public class TopicReplaceSpan extends ReplacementSpan {
    /**
     * Stays empty for blank input, so the span measures 0 wide and draws nothing.
     */
    private String content = "";    
    private Context context;

    public TopicReplaceSpan(Context context,String content) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,Paint.FontMetricsInt fm) {
        if (fm!=null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        int textWidth = (int) paint.measureText(content);
        return textWidth;
    }
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,float x, int top, int y, int bottom, Paint paint) {
        if (StringUtil.isBlank(content)) {
            return ;
        }
        canvas.save();
        paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
        int canvasSize =  canvas.getWidth();
        final int textWidth = (int) paint.measureText(content);
        // Six slots are subtracted from the chars that fit. Content of 12 chars measuring 120px
        // (10 each) on a 90px canvas fits 9, so limitLen is 3 and the first three chars come
        // before the suffix. A limitLen of 0 or below, or at least the length, draws the whole
        // text. When the average width rounds down to 0, nothing is drawn.
        if (canvasSize < textWidth) {
            String emptyStr = "...# ";
            int textCharWidth = textWidth/this.content.length();
            int getStrCount;
            if (textCharWidth>0) {
                getStrCount = canvasSize/textCharWidth;
                int len = this.content.length();
                int limitLen = getStrCount-6;
                if (limitLen<=0 || limitLen>=len) {
                    limitLen= len;
                }
                String showStrs = this.content.substring(0,limitLen)+emptyStr;
                canvas.drawText(showStrs, 0, showStrs.length(), x, y, paint);
            }
        } else {
            canvas.drawText(this.content, 0, this.content.length(), x, y, paint);
        }
        canvas.restore();
    }
    
}
