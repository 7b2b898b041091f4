/*
 * Stops the app bar's fling from carrying on during non-touch nested scrolling. It swaps its own
 * OverScroller into an inherited field named mScroller by reflection. In onNestedPreScroll for
 * fling passes, it aborts that scroller and stops the nested scroll once the top offset is 0.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * AppBarLayout behavior 子类，修复惯性滚动时的回弹
 */

public class FixBounceV26Behavior extends AppBarLayout.Behavior {
    private OverScroller scroller;

    /**
     * This constructor creates no scroller, so the null checks in onNestedPreScroll skip the
     * abort.
     */
    public FixBounceV26Behavior() {
        super();
    }

    public FixBounceV26Behavior(Context context) {
        initScroller(context);
    }

    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new OverScroller(context);
            // 通过反射把父类中的 mScroller 替换成自己持有的实例，以便随时终止惯性滚动
            try {
                // Looks the field up two class levels above the runtime class. Any exception is
                // ignored, and the scroller then stays held only here.
                Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, scroller);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Only fling-driven (TYPE_NON_TOUCH) passes are changed; touch scrolling goes straight to
        // super.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (scroller != null && scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }
}
