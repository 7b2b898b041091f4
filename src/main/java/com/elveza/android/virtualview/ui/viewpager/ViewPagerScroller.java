/*
 * Replaces a pager's own scroller through reflection so that every scroll uses one configured
 * duration and a quintic ease-out curve.
 */
package com.elveza.android.virtualview.ui.viewpager;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 *  修改ViewPager的scroller
 */
public class ViewPagerScroller extends Scroller {

    private static final Interpolator decelerateInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Computes (t - 1)^5 + 1: 0 maps to 0, 1 to 1 and 0.5 to 0.96875, so the motion starts
            // fast and slows toward the end.
            float value = input - 1;
            return value * value * value * value * value + 1;
        }
    };

    /**
     * In milliseconds, like other Scroller durations; stays 500 until setScrollDuration changes
     * it.
     */
    private int duration = 500;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use the configured one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Use the configured duration instead of the default one
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    /**
     * getDeclaredField looks only at pagerClass itself, so it must be the class that declares
     * mScroller. Any failure is printed and the pager keeps its own scroller.
     */
    public static void injectScroller(Context context, Class pagerClass, View pagerView, int scrollDuration) {
        try {
            Field scrollerFiled = pagerClass.getDeclaredField("mScroller");
            scrollerFiled.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(context, decelerateInterpolator);
            scrollerFiled.set(pagerView, scroller);
            scroller.setScrollDuration(scrollDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
