/*
 * ViewPager that undoes horizontal scroll jumps larger than the touch slop when they are not tied
 * to a touch the pager handled. dispatchTouchEvent clears isTouching on every event, and
 * onTouchEvent sets it only when the event reaches the pager's own handling. onScrollChanged then
 * decides from that flag whether to scroll back.
 */
package com.elveza.android.info.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ZoomViewPager extends ViewPager {
    /**
     * Holds the position a reset scrolled away from, so the scroll caused by the reset is not
     * undone as well. It starts at -1 so that no real position matches it at first.
     */
    private int lastScrollX = -1;
    private boolean isTouching = false;
    private int touchSlop;

    public ZoomViewPager(Context context) {
        super(context);
        initTouchSlop(context);

    }

    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        isTouching = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isTouching = true;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Undo large scroll jumps that did not come from a touch
        if (!isTouching && Math.abs(oldl - l) > touchSlop && oldl != lastScrollX) {
            logReset("onScrollChanged  doReSet");
            lastScrollX = l;
            scrollBy(oldl - l, 0);
        }
    }

    private void logReset(String msg) {
    }
}
