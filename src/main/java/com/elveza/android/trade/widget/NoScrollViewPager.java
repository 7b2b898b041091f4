package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.ui.FixedViewPager;

/**
 * Pager that ignores swipes. scrollLocked is never changed, so both touch methods always return
 * false.
 */
public class NoScrollViewPager extends FixedViewPager {

    private boolean scrollLocked = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scrollLocked) {
            return false;// super.onTouchEvent(ev) will scroll pager. so we return false.
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            // Not intercepting lets the child views receive the whole gesture.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
