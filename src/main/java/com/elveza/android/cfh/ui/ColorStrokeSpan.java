/*
 * Text span that paints its characters in one color with both fill and outline, so the given
 * stroke width thickens each glyph.
 */
package com.elveza.android.cfh.ui;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 自定义文字颜色和描边
 */
public class ColorStrokeSpan extends CharacterStyle {

    private int color;
    private float strokeWidth;


    public ColorStrokeSpan(int color ,float size) {
        this.color = color;
        this.strokeWidth = size;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // FILL_AND_STROKE makes the stroke widen the glyph outline instead of replacing the fill.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(color);
        textPaint.setStrokeWidth(strokeWidth);
    }

}
