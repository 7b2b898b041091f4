/*
 * A pager that takes its height from its first page and keeps horizontal swipes from being taken
 * over by a scrolling parent. The first child is measured once, and its height is forced onto the
 * other children. Touch dispatch asks the parent to stay out of the gesture until a move runs more
 * vertical than horizontal.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.ui.FixedViewPager;

public class WrapContentViewPager extends FixedViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0)
            return;//children size should > 0
        View child0 = getChildAt(0);// 以第一个子控件为测量依据
        // The first child is measured with no height limit, and its natural height becomes the
        // pager's height; every later child is then measured to exactly that height.
        child0.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = child0.getMeasuredHeight();
        int w = getMeasuredWidth();
        setMeasuredDimension(w, h);
        for (int i = 1; i < getChildCount(); i++) {// 测量其他子控件全部使用第一个子控件的高度
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    private int mlastx = 0;
    private int mlasty = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Deltas come from the coordinates saved on the previous event, which are updated after
        // every dispatch.
        int dx = x - mlastx;
        int dy = y - mlasty;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly vertical move, such as dx 3 and dy 10, hands the gesture back to the
                // parent.
                if (Math.abs(dx) < Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        mlastx = x;
        mlasty = y;
        return super.dispatchTouchEvent(ev);
    }
}
