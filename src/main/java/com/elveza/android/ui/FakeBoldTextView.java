/*
 * Draws a text view whose glyphs can be thickened without a bold font: an integer read once from
 * the view's XML attributes decides whether the text paint also strokes glyph outlines, and how
 * wide, just before the normal text drawing runs.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.elveza.android.stock.R;

public class FakeBoldTextView extends AppCompatTextView {

    /**
     * 0 leaves the paint alone, 1 strokes at 1 px and 2 strokes at 2 px; a missing attribute or a
     * null AttributeSet keeps 0.
     */
    private int fontType;//0-None 1-细 2-加粗

    public FakeBoldTextView(Context context) {
        this(context, null);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FakeBoldTextView);
            fontType = typedArray.getInt(R.styleable.FakeBoldTextView_fbt_fontType, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any other nonzero value still switches to FILL_AND_STROKE but keeps the paint's current
        // stroke width. These settings live on the view's own paint, so they must be made before
        // super.onDraw renders.
        if (fontType != 0) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (fontType == 1) {//fakeLight
                paint.setStrokeWidth(1);
            } else if (fontType == 2) {//fakeBold
                paint.setStrokeWidth(2);
            }
        }
        super.onDraw(canvas);
    }
}
