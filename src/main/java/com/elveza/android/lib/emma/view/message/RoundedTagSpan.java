/*
 * Draws a span's text inside a filled pill, using its own background and text colours, then
 * restores the paint colour.
 */
package com.elveza.android.lib.emma.view.message;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class RoundedTagSpan extends ReplacementSpan {

    private int textHeight;
    private int textColor;
    private int backgroundColor;

    public RoundedTagSpan(int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The reported width is the text width plus 45 px. The drawn pill is the text width plus 30
     * px, which leaves 15 px of space after it.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        //根据paint测量文字宽度，并加上留白
        return (int) paint.measureText(text, start, end) + 45;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative, so with descent 5 and ascent -20 the pill is 30 px tall with a 15 px
        // corner radius.
        textHeight = fm.descent * 2 - fm.ascent;
        int originColor = paint.getColor();
        paint.setColor(backgroundColor);
        RectF rect = new RectF(x, top, x + 30 + (int) paint.measureText(text, start, end), top + textHeight);
        canvas.drawRoundRect(rect, textHeight / 2, textHeight / 2, paint);
        paint.setColor(textColor);
        // Text starts 15 px in, so the pill's 30 px of padding is split evenly on both sides.
        canvas.drawText(text, start, end, x + 15, y, paint);
        paint.setColor(originColor);
    }
}
