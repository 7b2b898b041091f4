/*
 * Replaces ViewPager's private scroller through reflection with one that runs page animations
 * linearly and caps their length at 200 ms. Both constructors install it right after the
 * superclass constructor. If the reflection fails, the stack trace is printed and the pager keeps
 * its default scroller.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.elveza.android.ui.FixedViewPager;

import java.lang.reflect.Field;

public class SelfTitleViewPager extends FixedViewPager {

    public SelfTitleViewPager(Context context) {
        super(context);
        setViewScroll(context);
    }

    public SelfTitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewScroll(context);
    }

    /**
     * 设置滑动时间
     */
    private void setViewScroll(Context context) {
        try {
            // The name must match ViewPager's private scroller field; setAccessible allows writing
            // the private field.
            final Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Scroller scroller = new FixedDurationScroller(context, new LinearInterpolator());
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any scroll given an explicit duration is capped at the duration field, and a scroll without
     * one uses it directly.
     */
    private class FixedDurationScroller extends Scroller {
        private int duration = 200;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Shorter requests are kept as they are: 600 ms becomes 200 ms, while 120 ms stays 120
            // ms.
            super.startScroll(startX, startY, dx, dy, duration > this.duration ? this.duration : duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The form without a duration uses 200 ms instead of Scroller's own default.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

}
