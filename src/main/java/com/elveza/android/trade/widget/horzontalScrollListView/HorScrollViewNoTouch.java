/*
 * A HorizontalScrollView that consumes no touch events, so the user cannot drag it, while code can
 * still set its scroll position.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 说明：自定义HorizontalScrollView，能禁止手势左右拖动,能被代码控制滚动
 */
public class HorScrollViewNoTouch extends HorizontalScrollView {

    public HorScrollViewNoTouch(Context context) {
        super(context);
    }

    public HorScrollViewNoTouch(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public HorScrollViewNoTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 能被代码控制滚动
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports that it can scroll in either direction, whatever the content width or current
        // offset.
        return true;
    }

    /**
     * 禁止手势滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unconsumed by this view, so it never scrolls from a
        // gesture it handles.
        return false;
    }
}
