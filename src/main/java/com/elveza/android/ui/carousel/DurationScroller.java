/*
 * A Scroller that ignores the duration callers pass and always animates over its own fixed
 * duration with a quintic ease-out curve; install puts it into a ViewPager's private mScroller
 * field by reflection.
 */
package com.elveza.android.ui.carousel;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 可指定滑动时长的Scroller
 */
public class DurationScroller extends Scroller {
    private int duration = 500;
    private static final Interpolator INTERPOLATOR = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            // Computes (t-1)^5+1: 0 maps to 0, 1 maps to 1, and 0.5 maps to 0.96875, so most of
            // the motion happens early in the scroll.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @param clazz     记录滑动对象(ViewPager)的class，此对象已知并操作此mScroller，希望使其动画速度改变
     * @param viewPager 需要改变动画速度的ViewPager
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void install(Context context, Class clazz, View viewPager, int duration) {
        try {
            // If the field cannot be found or set, the error is printed and the pager keeps its
            // own scroller.
            Field scroller = clazz.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            DurationScroller scroller2 = new DurationScroller(context, INTERPOLATOR);
            scroller.set(viewPager, scroller2);
            scroller2.setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
