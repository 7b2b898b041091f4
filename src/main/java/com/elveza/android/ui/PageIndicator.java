package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot highlighted.
 */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 2.5f * density;
        gap = 5 * density;
    }

    public void setPageCount(int count) {
        pageCount = Math.max(0, count);
        setVisibility(pageCount > 0 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int index) {
        currentPage = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(pageCount * radius * 2 + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
            float cx = getPaddingLeft() + radius + i * (radius * 2 + gap);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
