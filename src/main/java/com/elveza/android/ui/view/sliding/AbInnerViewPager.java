/*
 * A ViewPager subclass that decides, drag by drag, whether scrolling parents may take over the
 * touch stream. A horizontal scroll makes it ask each registered parent (a ScrollView, a ListView
 * or any ViewGroup) to stop intercepting, and a vertical one lets them intercept again. Parents
 * are registered through the three setters, and any left null are skipped.
 */
package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.ui.FixedViewPager;

/**
 * 在ViewPager中的滑动由外部删着实现
 */
public class AbInnerViewPager extends FixedViewPager {

    
    /**
     * This detector is fed only from onInterceptTouchEvent, and only when the superclass already
     * wants to intercept, because && skips the right side when the left is false.
     */
    private GestureDetector gestureDetector;
    private ScrollView parentScrollView;
    private ListView parentListView;
    private ViewGroup parentViewGroup;

    public AbInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }
    
    public AbInnerViewPager(Context context) {
        super(context);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }
    
    
    /**
     * 如果要滑动父布局 则子类中在OnTouchListener 一定要return true此函数才有作为。
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 进行左右滑动，不允许listview里面的fling动作
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }

    /**
     * A scroll counts as horizontal when |distanceX| >= |distanceY|, ties included. With distanceX
     * 12 and distanceY 5, the parents are blocked and the method returns true, so the detector
     * reports the event as handled and the pager intercepts.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                //横向滑动， 禁止ListView竖向滑动
                setParentScrollAble(false);
                return true;
            }
            setParentScrollAble(true);
            return false;
        }
    }

    /**
     * true lets the parents intercept again; false sends requestDisallowInterceptTouchEvent(true)
     * to each parent that is set.
     */
    private void setParentScrollAble(boolean flag) {
        // 设置父类禁止触摸  使listview能够滑动
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
        if (parentListView != null) {
            parentListView.requestDisallowInterceptTouchEvent(!flag);
        }
        if (parentViewGroup != null) {
            parentViewGroup.requestDisallowInterceptTouchEvent(!flag);
        }
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setParentListView(ListView parentListView) {
        this.parentListView = parentListView;
    }

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

}
