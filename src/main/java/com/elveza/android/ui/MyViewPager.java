/*
 * A pager that refuses to start a drag on multi-touch or while a listener reports the scroll as
 * locked, and that can change its page animation duration. The lock listener defaults to the
 * hosting context when that context implements FragmentLineListener, and the setter can replace
 * it. The duration change works by swapping the pager's private scroller through reflection on
 * first use.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {

    private ViewPagerScroller scroller = null;
    private FragmentLineListener fragmentLineListener;


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkContextListener(context);
    }

    public MyViewPager(Context context) {
        super(context);
        checkContextListener(context);
    }

    private void checkContextListener(Context context) {
        if (context instanceof FragmentLineListener) {
            fragmentLineListener = (FragmentLineListener) context;
        }
    }

    public void setFragmentLineListener(FragmentLineListener listener) {
        this.fragmentLineListener = listener;
    }

    public interface FragmentLineListener {
        public boolean isScrollLocked();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An event with more than one pointer, or whose first pointer id is not 0, is never
        // intercepted and is left to the children.
        if (event.getPointerCount() > 1 || event.getPointerId(0) != 0) {
            return false;
        }
        // 如果在滚动右侧自选等，这些支持左右滑动的内容时，不拦截事件
        if (this.fragmentLineListener != null && fragmentLineListener.isScrollLocked()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void replaceScroller() {
        try {
            // The new scroller reuses the pager's static interpolator, so the motion keeps the
            // same curve. Any reflection failure is swallowed and scroller stays null.
            Field scrollField = ViewPager.class.getDeclaredField("mScroller");
            scrollField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            //注意初始化源码中mScroller的时候会new Scroller    

            scroller = new ViewPagerScroller(this.getContext(), (Interpolator) interpolatorField.get(null));
            scrollField.set(this, scroller);
        } catch (Exception e) {
        }

    }

    /**
     * Replacement is tried lazily and retried on each call while it has failed; if it never
     * succeeds, the factor is dropped.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller == null)
            replaceScroller();
        if (scroller != null)
            scroller.setScrollDurationFactor(scrollFactor);
    }

}
