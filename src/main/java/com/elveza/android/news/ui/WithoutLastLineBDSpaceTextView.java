/*
 * Measures like a normal text view, then subtracts the space below the last line's font descent
 * from the height, so the view ends where the last line's glyphs end.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * 没有最后一行的bd空间
 */
public class WithoutLastLineBDSpaceTextView extends AppCompatTextView {

    private Rect textBounds = new Rect();

    public WithoutLastLineBDSpaceTextView(Context context) {
        this(context, null);
    }

    public WithoutLastLineBDSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithoutLastLineBDSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bdSpaceHeight = getLastLineSpace();
        int measuredHeight = getMeasuredHeight() - bdSpaceHeight;
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    public int getLastLineSpace() {
        int lastLineIndex = getLineCount() - 1;
        if (lastLineIndex < 0) return 0;
        Layout layout = getLayout();
        int lastLineStartY = getLineBounds(lastLineIndex, textBounds);
        // Trims nothing when the measured height differs from the layout height, as happens with
        // padding.
        if (getMeasuredHeight() != layout.getHeight()) return 0;
        Paint.FontMetricsInt fontMetricsInt = layout.getPaint().getFontMetricsInt();
        // getLineBounds returns the baseline, so this is where the descent ends. For example,
        // bottom 120, baseline 100 and descent 8 trim 12 px.
        int lastLineBaseLinePosition = lastLineStartY + fontMetricsInt.descent;
        return textBounds.bottom - lastLineBaseLinePosition;
    }
}
