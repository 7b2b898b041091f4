package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that survives the pointer-index errors that multi-touch can raise in ViewPager, and
 * lets its owner keep a swipe for a page's content through an {@link InterceptCallback}.
 */
public class FixedViewPager extends ViewPager {
    private InterceptCallback interceptCallback;
    private float downX;
    private float downY;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptCallback(InterceptCallback callback) {
        interceptCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && interceptCallback != null
                && interceptCallback.intercept(downX, downY, ev.getX(), ev.getY())) {
            // the page's content keeps this swipe
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Whether the page's content keeps a swipe from (downX, downY) to (moveX, moveY). Write either
     * method.
     */
    public interface InterceptCallback {
        default boolean intercept(float downX, float downY, float moveX, float moveY) {
            return onIntercept(downX, downY, moveX, moveY);
        }

        default boolean onIntercept(float downX, float downY, float moveX, float moveY) {
            return false;
        }
    }
}
