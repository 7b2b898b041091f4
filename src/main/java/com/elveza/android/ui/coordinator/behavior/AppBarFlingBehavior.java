/*
 * An AppBarLayout behavior that lets a touch stop an app bar fling and blocks dragging the bar
 * while the content below can still scroll up. At construction it places its own OverScroller into
 * HeaderBehavior's private scroller field by reflection, trying the name scroller and then
 * mScroller, so the superclass's flings run on an object this class can query and stop. The
 * scrolling content is found by a depth-first search for the first shown NestedScrollingChild,
 * repeated on each nested scroll start or on updateNestedScrollingChild. Touch-down and non-touch
 * pre-scroll events then stop that child's fling or this one.
 */
package com.elveza.android.ui.coordinator.behavior;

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

import java.lang.reflect.Field;

/**
 * <pre>AppBarFlingBehavior behavior = (AppBarFlingBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        behavior.updateNestedScrollingChild(contentView);
        </pre>
 */
public class AppBarFlingBehavior extends AppBarLayout.Behavior {
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptTouch(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return nestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return nestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public AppBarFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlinger(context);
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Without a known scrolling child, dragging is always allowed. Otherwise it is
                // allowed while the bar is not fully collapsed or the child is already at its top.
                if (null == nestedScrollingChild) {
                    return true;
                }
                return Math.abs(getTopAndBottomOffset()) < appBarLayout.getTotalScrollRange() || !canChildScrollUp();
            }
        });
    }

    private OverScroller flinger;

    private void initFlinger(Context context) {
        flinger = new OverScroller(context);
        // flinger is created before this check, so later calls on it still work when no matching
        // superclass exists.
        Class supclass = findSuperclassByName(getClass(), "HeaderBehavior");
        if (null == supclass) {
            return;
        }
        try {
            replaceHeaderField(supclass, "scroller");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Falls back to the other field name when the first one is missing.
                replaceHeaderField(supclass, "mScroller");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public boolean interceptTouch(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // A touch inside the app bar halts the child's fling and, below, any fling of the bar
            // itself, so the finger takes over at once.
            if (null != nestedScrollingChild && parent.isPointInChildBounds(abl, x, y)) {
                ViewCompat.stopNestedScroll((View) nestedScrollingChild, ViewCompat.TYPE_NON_TOUCH);
            }
            if (flinger.computeScrollOffset()) {
                flinger.forceFinished(true);
            }
        }
        return super.onInterceptTouchEvent(parent, abl, ev);
    }

    public boolean nestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean nestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Cleared before searching so that each nested scroll picks up the current child, for
        // example after the content view has changed.
        nestedScrollingChild = null;
        findNestedChild(target);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // While the content is flinging, this stops the bar's own fling; when the bar is fully
        // expanded (offset 0), the content's fling is ended too.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // 停止其他的fling效果
            if (flinger.computeScrollOffset()) {
                flinger.abortAnimation();
            }
            if (getTopAndBottomOffset() == 0) {
                // 停止scroll，不让fling
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    public void updateNestedScrollingChild(View target) {
        nestedScrollingChild = null;
        findNestedChild(target);
    }

    public boolean canChildScrollUp() {
        // The -1 direction asks about scrolling toward the top; true means the content is not yet
        // at its top.
        return nestedScrollingChild != null && ViewCompat.canScrollVertically((View) nestedScrollingChild, -1);
    }

    public NestedScrollingChild getNestedScrollingChild() {
        return nestedScrollingChild;
    }

    private void findNestedChild(View target) {
        // Only ViewGroups are examined. The search stops at the first visible NestedScrollingChild
        // in depth-first child order; a hidden one is skipped, but its children are still
        // searched.
        if (null == nestedScrollingChild && null != target && target instanceof ViewGroup) {
            if (target instanceof NestedScrollingChild && target.isShown()) {
                nestedScrollingChild = (NestedScrollingChild) target;
                return;
            } else {
                ViewGroup parent = (ViewGroup) target;
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    if (null == nestedScrollingChild) {

                        findNestedChild(child);
                    }
                }
            }
        }
    }

    private NestedScrollingChild nestedScrollingChild;

    /**
     * 将mScroller替换为自己的，
     *
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private void replaceHeaderField(Class supclass, String name) throws NoSuchFieldException, IllegalAccessException {
        Field scroller = supclass.getDeclaredField(name);
        scroller.setAccessible(true);
        scroller.set(this, flinger);
    }

    private Class findSuperclassByName(@NonNull Class clazz, String sname) {
        // Walks up by simple name, so any ancestor class with that name matches; returns null when
        // the chain ends without a match.
        Class superClazz = clazz.getSuperclass();
        if (null == superClazz) {
            return null;
        }
        if (superClazz.getSimpleName().equals(sname)) {
            return superClazz;
        }
        return findSuperclassByName(superClazz, sname);
    }
}
