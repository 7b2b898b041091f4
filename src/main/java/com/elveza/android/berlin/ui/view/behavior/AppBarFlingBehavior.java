/*
 * Customizes the app bar's coordinated scrolling so that a fling handed down from an inner
 * scrolling view does not fight the app bar's own fling, and so that the collapsed bar cannot be
 * dragged while that inner view is scrolled away from its top. The constructor swaps the parent's
 * scroller for one this class holds and installs a drag callback. Each nested scroll start walks
 * the target's view tree and caches the first shown NestedScrollingChild, which the drag callback
 * and canScrollNestedChild then read. The intercept and fling overrides only log through the
 * public handle methods and then delegate to the parent.
 */
package com.elveza.android.berlin.ui.view.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.elveza.android.util.log.Logger;

import java.lang.reflect.Field;

/**
 * AppBarLayout 的 Behavior：替换父类的 mScroller，在非触摸嵌套滚动时中止其 fling，
 * 并在内部可滚动子视图未到顶时禁止拖拽
 */
public class AppBarFlingBehavior extends AppBarLayout.Behavior {
    private static final String LOG_TAG = AppBarFlingBehavior.class.getSimpleName();

    /**
     * initScroller writes this into the parent's mScroller field, so it is the scroller the parent
     * runs its own flings with, and onNestedPreScroll aborts it. If the field swap fails, it is a
     * separate object that the parent never drives.
     */
    private OverScroller scroller;

    /**
     * The cached inner scrolling view, cleared and searched again on every onStartNestedScroll or
     * resetNestedScrollChild call. When it is null, canDrag always returns true.
     */
    private NestedScrollingChild nestedScrollChild;


    public AppBarFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller(context);
        this.setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                if (nestedScrollChild == null) {
                    return true;
                } else {
                    //当且仅当布局已经到顶且nestedscrollchild的没有到顶的时候不能drag
                    if (Math.abs(getTopAndBottomOffset()) >= appBarLayout.getTotalScrollRange() && canScrollNestedChild()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        });
    }

    private void initScroller(Context context) {
        scroller = new OverScroller(context);
        try {
            //通过反射替换父类中的 mScroller
            Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return this.handleInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return this.handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return this.handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * The overrides above route through these public methods so the log line and delegation can
     * also be reached from outside. Each one returns the parent's result unchanged.
     */
    public boolean handleInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        Logger.debug(LOG_TAG, "onInterceptTouchEvent");
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        Logger.debug(LOG_TAG, "onNestedFling");
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Logger.debug(LOG_TAG, "onNestedPreFling");
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Logger.debug(LOG_TAG, "onStartedNestedScroll");
        // Cleared first because findNestedScrollChild does nothing while a child is already
        // cached. Without this, the first target ever found would stick for every later scroll.
        this.nestedScrollChild = null;
        this.findNestedScrollChild(target);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Logger.debug(LOG_TAG, "onNestedPreScroll type : " + type);
        // The non-touch type is the fling phase after the finger lifts. The parent's own fling
        // animation is cut off here so that only the nested fling moves the bar.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (scroller.computeScrollOffset()) {
                //停止原来fling的滚动
                scroller.abortAnimation();
            }

            // An offset of 0 is the fully expanded position, so stopping the target's non-touch
            // scroll here ends the rest of the fling once the bar is all the way open. The
            // parent's handling below still runs for this event.
            if (getTopAndBottomOffset() == 0) {//已处于全展开状态时停止非触摸滚动
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Logger.debug(LOG_TAG, "onNestedScroll");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        Logger.debug(LOG_TAG, "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void findNestedScrollChild(View target) {
        // Depth-first search that only examines ViewGroup nodes, so a scrolling view that is not a
        // ViewGroup is never picked. The first shown match ends the search, because every later
        // call sees a non-null cache and returns at once.
        if (nestedScrollChild == null && target != null && target instanceof ViewGroup) {
            if (target instanceof NestedScrollingChild && target.isShown()) {
                nestedScrollChild = (NestedScrollingChild) target;
            } else {
                for (int i = 0, size = ((ViewGroup) target).getChildCount(); i < size; i++) {
                    View child = ((ViewGroup) target).getChildAt(i);
                    if (nestedScrollChild == null) {
                        findNestedScrollChild(child);
                    }
                }
            }
        }
    }

    /**
     * Public entry for re-running the search from a given root, for when the scrolling content
     * changes between nested scrolls.
     */
    public void resetNestedScrollChild(View view) {
        this.nestedScrollChild = null;
        this.findNestedScrollChild(view);
    }

    public boolean canScrollNestedChild() {
        // Direction -1 asks whether the view can still scroll up, meaning it is not at its top.
        return nestedScrollChild != null && ViewCompat.canScrollVertically((View) nestedScrollChild, -1);
    }
}
