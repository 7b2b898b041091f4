package com.elveza.android.cfh.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Stock name text in its card colour, bold, scaled by the given proportion of the text size.
 */
public class StockNameSpan extends MetricAffectingSpan {

    private final int color;
    private final float proportion;

    public StockNameSpan(int color, float proportion) {
        this.color = color;
        this.proportion = proportion;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * proportion);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
    }
}
