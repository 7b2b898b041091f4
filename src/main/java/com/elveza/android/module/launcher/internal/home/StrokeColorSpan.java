/*
 * Character span that draws its text filled and outlined in one color, thickening the glyphs by
 * the given stroke width.
 */
package com.elveza.android.module.launcher.internal.home;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeColorSpan extends CharacterStyle {

    private int color;
    private float strokeWidth;

    public StrokeColorSpan(int color, float strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Mutates the paint handed in for the span's range; FILL_AND_STROKE with strokeWidth
        // widens each glyph outline.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }
}
