package com.elveza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A label drawn as a tag: the text inside a rounded box, either filled with the background colour
 * or, when outlined, only framed in it. The box adds a small padding on both sides.
 */
public class TagBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final boolean outlined;
    private final float radius;
    private final float padding;

    public TagBackgroundSpan(int backgroundColor, int textColor, boolean outlined) {
        this(backgroundColor, textColor, outlined, ScreenUtils.dpToPx(2.0F));
    }

    public TagBackgroundSpan(int backgroundColor, int textColor, boolean outlined, float radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.outlined = outlined;
        this.radius = radius;
        this.padding = ScreenUtils.dpToPx(3.0F);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end) + padding * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();
        float width = paint.measureText(text, start, end) + padding * 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF box = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        if (outlined) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0F);
            box.inset(0.5F, 0.5F);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(box, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
    }
}
