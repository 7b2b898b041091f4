/*
 * Keeps every TableItemContainer in a RecyclerView's rows at one shared horizontal offset, so the
 * rows scroll sideways together like table columns. An item touch listener claims horizontal drags
 * that start over a scrollable container and turns finger movement into scrollOffset. On release
 * it may start an OverScroller fling, which a posted runnable steps frame by frame. syncScroll
 * clamps the offset, reports it to the optional callback and scrolls each attached row, and rows
 * attached later get the current offset. setRecyclerView must run before any touch arrives, since
 * it installs the listeners and creates the scroller.
 */
package com.elveza.android.lib.ui.recyclerview.table;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

public class TableScrollHelper implements RecyclerView.OnChildAttachStateChangeListener {
    private final int invalidPointerId = -1;

    /**
     * Upper bound for scrollOffset, recomputed only in canScrollTable from the container under the
     * touch. While it is 0, syncScroll pins every offset to 0.
     */
    private int maxOffset;
    private int touchSlop;
    private int activePointerId = invalidPointerId;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Shared offset in pixels. It is a float so fractional drag deltas add up, but rows receive
     * the truncated int.
     */
    private float scrollOffset = 0;
    private float touchDownX;
    private float touchDownY;
    private float lastTouchX;
    /**
     * Set once a vertical move passes touch slop, so the rest of that gesture is never claimed for
     * horizontal scrolling. Cleared on each ACTION_DOWN.
     */
    private boolean isVerticalDrag = false;

    /**
     * Optional ancestor told to stop intercepting while a horizontal drag is claimed, and allowed
     * to intercept again on each new down.
     */
    private ViewParent parent;
    private OverScroller scroller;
    private RecyclerView recyclerView;
    private VelocityTracker velocityTracker;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ScrollCallback callback;

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isVerticalDrag = false;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    // A fresh tracker per gesture keeps velocities from earlier touches out of the
                    // fling.
                    obtainVelocityTracker();
                    activePointerId = e.getPointerId(0);
                    lastTouchX = touchDownX = e.getX();

                    touchDownY = e.getY();
                    // Touching during a fling stops it, so the rows stay where the finger landed.
                    if (!scroller.isFinished()) {
                        scroller.forceFinished(true);
                    }

                    handler.removeCallbacks(flingRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = invalidPointerId;
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A pointer that is no longer in this event gives -1, and that move is
                    // skipped.
                    final int index = e.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    final float x = e.getX(index);
                    final float y = e.getY(index);
                    // Distances are measured from the down point rather than from the last move,
                    // so small moves add up until one passes the slop.
                    float dx = x - touchDownX;
                    float dy = y - touchDownY;
                    float absDX = Math.abs(dx);
                    float absDY = Math.abs(dy);
                    // Claims the gesture only when horizontal travel dominates and exceeds slop,
                    // e.g. slop 8, dx 12, dy 5. Passing -dx means a finger moving left asks
                    // whether the container can reveal content further right.
                    if (absDX > absDY && absDX > touchSlop) {
                        if (!isVerticalDrag && canScrollTable(-(int) dx)) {
                            activePointerId = e.getPointerId(0);
                            velocityTracker.addMovement(e);
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            // Returning true sends the rest of the gesture to onTouchEvent instead
                            // of the RecyclerView's own scrolling.
                            return true;
                        }
                        return false;
                    } else if (absDX < absDY && absDY > touchSlop) {
                        isVerticalDrag = true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            velocityTracker.addMovement(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final float xVelocity = velocityTracker.getXVelocity(activePointerId);
                    if (Math.abs(xVelocity) > minFlingVelocity) {
                        // The velocity is negated because a finger moving right should reduce the
                        // offset. The fling is bounded to 0..maxOffset horizontally.
                        scroller.fling((int) scrollOffset, 0, (int) -xVelocity, 0, 0, maxOffset, 0, 0);
                        recyclerView.post(flingRunnable);
                    }
                    activePointerId = invalidPointerId;
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int) e.getX();
                    // A finger moving left grows the offset, e.g. lastTouchX 100 and curX 90 add
                    // 10. Because lastTouchX is only set at down before this point, the first
                    // handled move covers everything since the down.
                    scrollOffset += lastTouchX - curX;
                    syncScroll();
                    lastTouchX = curX;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Each step copies the scroller's current x into scrollOffset, syncs the rows and re-posts
     * itself until the fling ends.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrX();
                syncScroll();
                recyclerView.post(this);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    public TableScrollHelper() {
    }

    public TableScrollHelper(ScrollCallback callback) {
        this.callback = callback;
    }

    public void setParent(ViewParent parent) {
        this.parent = parent;
    }

    public ViewParent getParent() {
        return parent;
    }

    @Override
    public void onChildViewAttachedToWindow(View child) {
        // Newly attached or recycled rows jump straight to the shared offset so they line up with
        // the rest.
        scrollChildTo(child, (int) scrollOffset);
    }

    @Override
    public void onChildViewDetachedFromWindow(View child) {

    }

    /**
     * Passing the same view does nothing. A new view moves the listeners over, and null only
     * detaches them.
     */
    public void setRecyclerView(@Nullable RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }

        if (this.recyclerView != null) {
            detachListeners();
        }

        this.recyclerView = recyclerView;

        if (this.recyclerView != null) {
            attachListeners();
            scroller = new OverScroller(this.recyclerView.getContext());
        }
    }

    /**
     * Returns all attached rows to offset 0. This needs a RecyclerView to be set, since syncScroll
     * walks its children.
     */
    public void reset() {
        scrollOffset = 0;
        maxOffset = 0;
        syncScroll();
    }

    private void attachListeners() {
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.addOnChildAttachStateChangeListener(this);
        // Slop and fling limits come from the device configuration, scaled for its density.
        ViewConfiguration configuration = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void detachListeners() {
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.removeOnChildAttachStateChangeListener(this);
        recyclerView.removeCallbacks(flingRunnable);
    }

    /**
     * Looks up the container under the down point and updates maxOffset from it as a side effect.
     * For example, content width 800 and visible width 300 give 500.
     */
    private boolean canScrollTable(int direction) {
        if (recyclerView.getChildCount() <= 0) {
            return false;
        }

        View child = recyclerView.findChildViewUnder(touchDownX, touchDownY);
        TableItemContainer container = findContainer(child);

        if (container != null) {
            maxOffset = container.getContentWidth() - container.getWidth();
            return container.canScrollHorizontally(direction);
        }
        return false;
    }

    /**
     * Depth-first search that checks the view itself first and returns the first container found,
     * or null if there is none.
     */
    private TableItemContainer findContainer(@NonNull View child) {
        if (child instanceof TableItemContainer) {
            return (TableItemContainer) child;
        }

        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TableItemContainer tableItemContainer = findContainer(vg.getChildAt(i));
                if (tableItemContainer != null) {
                    return tableItemContainer;
                }
            }
        }
        return null;
    }

    private void syncScroll() {
        // Clamping here covers drags, flings and reset alike, so the callback and rows never see a
        // value outside 0..maxOffset.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
        }
        int offset = (int) scrollOffset;
        if(callback != null) {
            callback.onOffsetChanged(offset);
        }
        // Only attached children are scrolled here; rows attached later catch up in
        // onChildViewAttachedToWindow.
        int count = recyclerView.getChildCount();
        for (int index = 0; index < count; index++) {
            scrollChildTo(recyclerView.getChildAt(index), offset);
        }
    }

    private void scrollChildTo(View child, int offset) {
        TableItemContainer container = findContainer(child);
        if (container != null) {
            container.scrollTo(offset, 0);
        }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 接口回调
     */
    public interface ScrollCallback {
        /**
         * Receives the clamped int offset after every sync, including each fling step and reset.
         */
        void onOffsetChanged(int offset);
    }
}
