/*
 * Character span that draws text both filled and outlined with a stroke of the given width, so
 * larger widths give thicker glyphs.
 */
package com.elveza.android.news.ui;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeSpan extends CharacterStyle {
    private float strokeWidth;

    public StrokeSpan(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(strokeWidth);
    }

}
