package com.elveza.live.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list layout whose smooth scroll runs at a set speed (the chat and danmaku lists glide
 * to a new message), and whose scrolling by hand can be switched off.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private static final float DEFAULT_MS_PER_INCH = 25f;
    private static final float SLOW_MS_PER_INCH = 100f;

    private float millisecondsPerInch = DEFAULT_MS_PER_INCH;
    private boolean scrollEnabled = true;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }

    /** Smooth scrolls at the slow speed from now on. */
    public void useSlowSmoothScroll() {
        millisecondsPerInch = SLOW_MS_PER_INCH;
    }

    /** Whether the scrollbar follows the smooth scroll. */
    public void setSmoothScrollEnabled(boolean enabled) {
        setSmoothScrollbarEnabled(enabled);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
