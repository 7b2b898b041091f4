/*
 * Extends the AppBarLayout behavior so its fling can be stopped and so dragging the bar respects
 * the scrolling list below it. The constructor places its own OverScroller into the header
 * behavior superclass through reflection, which lets touch-down and non-touch pre-scrolls halt
 * that fling. Each nested scroll start re-resolves mNestedScrollingChild, the first shown
 * scrolling child under the target; the drag callback and ifChildCanScrollUp both read it. Nested
 * scroll and stop events are forwarded as true and false to an optional listener.
 */
package com.elveza.android.gubainfo.ui;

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

import com.elveza.android.util.log.Logger2;

import java.lang.reflect.Field;

public class AppBarFlingBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarFlingBehavior";

    private OnScrollListener mOnScrollListener;
    /**
     * Shared with the superclass once injection succeeds, so the computeScrollOffset and abort
     * calls here act on the bar's own fling animation.
     */
    private OverScroller mScroller;
    private NestedScrollingChild mNestedScrollingChild;

    public interface OnScrollListener {
        void isScrolling(boolean isScroll);
    }

    public AppBarFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectMyScroller(context);
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // With no tracked child, dragging is always allowed. With one, a bar that is not
                // fully collapsed can be dragged. For a range of 300px, an offset of -300 is fully
                // collapsed, and dragging then starts only when the child is scrolled to its top.
                if (mNestedScrollingChild != null) {
                    final int offset = Math.abs(getTopAndBottomOffset());
                    if (offset < appBarLayout.getTotalScrollRange()) {
                        return true;
                    } else {
                        return !ifChildCanScrollUp();
                    }
                }
                return true;
            }
        });
    }

    /** Replaces the scroller of the HeaderBehavior superclass via reflection with our own instance. */
    private void injectMyScroller(Context context) {
        mScroller = new OverScroller(context);

        // The field name "scroller" is tried first and "mScroller" second. If no ancestor class is
        // named HeaderBehavior, the scroller stays private to this class.
        Class<?> appBarLayoutBehaviorSuperClazz = getTargetSuperClass(getClass(), "HeaderBehavior");
        if (appBarLayoutBehaviorSuperClazz == null) {
            return;
        }
        try {
            injectField(appBarLayoutBehaviorSuperClazz, "scroller");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                injectField(appBarLayoutBehaviorSuperClazz, "mScroller");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        Logger2.log(TAG, "onInterceptTouchEvent");
        // On a press inside the bar, any non-touch nested scroll still driving the child is
        // stopped. A running fling of the bar is also cut short before the superclass handles the
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            if (mNestedScrollingChild != null && parent.isPointInChildBounds(child, x, y)) {
                Logger2.log(TAG, "onInterceptTouchEvent stop nest scroll");
                ViewCompat.stopNestedScroll((View) mNestedScrollingChild, ViewCompat.TYPE_NON_TOUCH);
            }
            if (mScroller.computeScrollOffset()) {
                mScroller.forceFinished(true);
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        Logger2.log(TAG, "onNestedFling");
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Logger2.log(TAG, "onNestedPreFling");
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Logger2.log(TAG, "onStartedNestedScroll");
        // Cleared first because findFirstNestedScrollChild returns at once while a child is
        // already set.
        mNestedScrollingChild = null;
        findFirstNestedScrollChild(target);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Logger2.log(TAG, "onNestedPreScroll type : " + type);
        // During a fling handed over from the child, the bar's own scroller is aborted. Once the
        // bar is fully expanded (offset 0), the child's non-touch scroll is stopped too.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }

            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Logger2.log(TAG, "onNestedScroll");
        if (mOnScrollListener != null) {
            mOnScrollListener.isScrolling(true);
        }
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        Logger2.log(TAG, "onStopNestedScroll");
        if (mOnScrollListener != null) {
            mOnScrollListener.isScrolling(false);
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

    }

    /**
     * Walks up the superclass chain by simple name and returns null after passing the root class.
     */
    private Class<?> getTargetSuperClass(@NonNull Class<?> self, String superSimpleName) {
        Class superClazz = self.getSuperclass();
        if (superClazz == null) {
            return null;
        }
        if (superClazz.getSimpleName().equals(superSimpleName)) {
            return superClazz;
        } else {
            return getTargetSuperClass(superClazz, superSimpleName);
        }
    }

    private void injectField(Class<?> parentSuperClazz, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field scrollerField = parentSuperClazz.getDeclaredField(fieldName);
        scrollerField.setAccessible(true);
        scrollerField.set(this, mScroller);
    }

    /**
     * Searches depth-first. Targets that are not ViewGroups are skipped, a shown
     * NestedScrollingChild ends the search, and once a match is found the remaining siblings are
     * not searched.
     */
    private void findFirstNestedScrollChild(View target) {
        if (mNestedScrollingChild == null && target != null) {
            if (!(target instanceof ViewGroup)) {
                return;
            }

            if (target instanceof NestedScrollingChild && target.isShown()) {
                mNestedScrollingChild = (NestedScrollingChild) target;
            } else {
                ViewGroup viewGroup = (ViewGroup) target;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (mNestedScrollingChild == null) {
                        findFirstNestedScrollChild(child);
                    }
                }
            }
        }
    }

    /**
     * Drops the tracked child and searches the given view instead, without waiting for a nested
     * scroll start.
     */
    public void updateCurrentScrollChild(View currentPageView){
        mNestedScrollingChild = null;
        findFirstNestedScrollChild(currentPageView);
    }

    public boolean ifChildCanScrollUp(){
        // Direction -1 asks whether the child's content can still move toward its top; the result
        // is false when no child is tracked.
        return mNestedScrollingChild != null && ViewCompat.canScrollVertically((View) mNestedScrollingChild, -1);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }
}
