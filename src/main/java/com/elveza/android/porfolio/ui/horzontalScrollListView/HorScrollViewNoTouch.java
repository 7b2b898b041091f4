/*
 * A horizontal scroll view that ignores its own touches, so it moves only when scrolled from code.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 禁用了触摸滑动的HorizontalScrollView
 */
public class HorScrollViewNoTouch extends HorizontalScrollView {
    public HorScrollViewNoTouch(Context context) {
        super(context);
    }

    public HorScrollViewNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorScrollViewNoTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports it can scroll either way, whatever its content width.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * Declines every touch, so the events go back to its parents.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
