package com.elveza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 带框的文字标签: a box in boxColor (its outline only when strokeOnly, else filled) around the
 * spanned text, drawn in textColor.
 */
public class ColorSpan extends ReplacementSpan {

    private final int boxColor;
    private final int textColor;
    private final boolean strokeOnly;
    private final RectF box = new RectF();

    public ColorSpan(int boxColor, int textColor, boolean strokeOnly) {
        this.boxColor = boxColor;
        this.textColor = textColor;
        this.strokeOnly = strokeOnly;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float width = paint.measureText(text, start, end);
        box.set(x, top, x + width, bottom);
        paint.setColor(boxColor);
        paint.setStyle(strokeOnly ? Paint.Style.STROKE : Paint.Style.FILL);
        float radius = (bottom - top) / 4f;
        canvas.drawRoundRect(box, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
