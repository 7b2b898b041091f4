/*
 * AppBarLayout behavior that lets nested scrolls and flings move the bar only while scrollEnabled
 * is true, and that flag starts false. Each gated callback first runs checkCollapsed, which turns
 * the flag off once the bar's bottom edge is at or above COLLAPSE_THRESHOLD. Nothing here turns
 * the flag back on, so callers must call setScrollEnabled again. The behavior declines to
 * intercept touches, through the overridable interceptTouch, and controls dragging the bar itself
 * separately through setDragEnabled.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.ScreenUtils;

public class NewsTopicAppBarLayoutBehavior extends AppBarLayout.Behavior{

    /**
     * Compared with the bar's bottom coordinate in its parent; 80dp is 240px at density 3.
     */
    public static final int COLLAPSE_THRESHOLD = ScreenUtils.dpToPx(80f);

    /**
     * Starts false, so no nested scroll moves the bar until setScrollEnabled(true).
     */
    private boolean scrollEnabled = false;

    public NewsTopicAppBarLayoutBehavior() {
    }

    public NewsTopicAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled){
        this.scrollEnabled = enabled;
    }

    /**
     * Whether the bar follows a drag on itself (AppBarLayout.Behavior's own drag).
     */
    public void setDragEnabled(final boolean enabled) {
        // Each call replaces the drag callback with one that always answers the captured value.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return enabled;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Delegates to interceptTouch so callers or subclasses can reuse or replace the decision;
        // the superclass intercept logic is bypassed.
        return interceptTouch(parent, child, ev);
    }

    public boolean interceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Short-circuits before super, so while disabled the nested scroll is not accepted and
        // CoordinatorLayout sends this behavior no further callbacks for that gesture.
        return scrollEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if(scrollEnabled){
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        if(scrollEnabled) {
            // If the bar is already collapsed to the threshold, this step turns the flag off and
            // the inner check drops the scroll step.
            checkCollapsed(child);
            if(scrollEnabled)
              super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                 @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Forwards to dispatchFling, which is public so the same gated fling can be triggered
        // directly.
        return dispatchFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean dispatchFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                 @NonNull View target, float velocityX, float velocityY, boolean consumed){
        if(scrollEnabled) {
            checkCollapsed(child);
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                    @NonNull View target, float velocityX, float velocityY) {
        return dispatchPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public boolean dispatchPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                    @NonNull View target, float velocityX, float velocityY){
        if(scrollEnabled) {
            // Same gate as onNestedPreScroll: a collapsed bar makes the pre-fling return false.
            checkCollapsed(child);
            if(scrollEnabled)
               return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // Runs whatever the flag is, so a gesture that ends with the bar collapsed disables later
        // scrolling.
        checkCollapsed(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    /**
     * Can only turn scrolling off. At density 3, a bottom of 200px disables it and a bottom of
     * 300px leaves the flag unchanged.
     */
    private void checkCollapsed(AppBarLayout child){
        if(child.getBottom() <= COLLAPSE_THRESHOLD){
            scrollEnabled =  false;
        }
    }
}
