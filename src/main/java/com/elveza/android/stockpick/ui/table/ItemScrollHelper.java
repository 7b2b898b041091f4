/*
 * Keeps every row of a RecyclerView scrolled sideways to one shared offset, scrollX, while the
 * first column stays fixed. As a touch listener it uses onInterceptTouchEvent to decide whether a
 * gesture is horizontal or vertical. For a horizontal gesture, onTouchEvent moves scrollX by each
 * finger step or starts an OverScroller fling, which flingRunnable plays out on the main thread.
 * Each change goes through updateScroll, which clamps the offset and pushes it to the fixed view
 * and to every attached child. attachToRecyclerView must run before any update, because
 * updateScroll reads the stored list reference.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.elveza.android.stock.R;

import java.lang.ref.WeakReference;

/**
 * 使表格各行同步横向滚动的Helper类
 */

public class ItemScrollHelper extends RecyclerView.SimpleOnItemTouchListener implements RecyclerView.OnChildAttachStateChangeListener {


    /**
     * Weak references, so this helper does not keep the list or the fixed view from being
     * collected.
     */
    private WeakReference<RecyclerView> recyclerView;
    private WeakReference<View> fixedView;
    private final OverScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared horizontal offset in pixels for all rows, kept within 0..maxScrollX by clampScroll.
     */
    private int scrollX;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Upper bound for scrollX, taken from the row under the finger when a horizontal drag is
     * detected. It stays 0 until then, so nothing can scroll before the first drag.
     */
    private int maxScrollX;

    private int lastTouchX;
    private int downX, downY;
    /**
     * Direction locks for the current gesture, set during MOVE detection and cleared on DOWN, UP
     * and CANCEL.
     */
    private boolean isDragging;
    private boolean isVerticalScroll;
    private VelocityTracker velocityTracker;

    /**
     * Advances the scroller, copies its x into scrollX and applies it, then reposts itself on the
     * main handler until computeScrollOffset reports the fling is over.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollX = scroller.getCurrX();
                updateScroll();
                handler.post(this);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Slop and fling velocities come from ViewConfiguration, already scaled for the screen
     * density.
     */
    ItemScrollHelper(@NonNull Context context) {
        scroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    void attachToRecyclerView(@NonNull RecyclerView rv) {
        this.recyclerView = new WeakReference<>(rv);
        rv.addOnItemTouchListener(this);
        rv.addOnChildAttachStateChangeListener(this);
    }

    void setFixedView(@NonNull View fixedView) {
        this.fixedView = new WeakReference<>(fixedView);
    }

    /**
     * Ends the fling and drops any pending step, so the runnable cannot apply one more offset
     * afterwards.
     */
    void stop() {
        scroller.forceFinished(true);
        handler.removeCallbacks(flingRunnable);
    }

    /**
     * Returns every row and the fixed view to offset 0.
     */
    void reset() {
        scrollX = 0;
        updateScroll();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A recycled or newly laid out row would keep its old container offset, so it is aligned
        // to the shared scrollX when it attaches.
        applyScrollX(view, scrollX);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    private void applyScrollToFixedView(int scrollX) {
        if (fixedView != null) {
            View fixedView = this.fixedView.get();
            if (fixedView != null) {
                applyScrollX(fixedView, scrollX);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Once a gesture is locked, later MOVE events skip detection: a horizontal drag keeps
        // intercepting and a vertical one leaves the events to RecyclerView.
        int action = e.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            if (isDragging) {
                return true;
            }
            if (isVerticalScroll) {
                return false;
            }
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh velocity track, stops any running fling, records the
                // origin and clears both locks.
                resetVelocityTracker();
                velocityTracker.addMovement(e);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                downX = (int) e.getX();
                downY = (int) e.getY();
                lastTouchX = downX;
                activePointerId = e.getPointerId(0);
                isDragging = false;
                isVerticalScroll = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                isDragging = false;
                isVerticalScroll = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                final int index = e.findPointerIndex(activePointerId);
                if (index > -1) {
                    final int x = (int) e.getX(index);
                    final int y = (int) e.getY(index);
                    final int dx = Math.abs(x - downX);
                    final int dy = Math.abs(y - downY);
                    // Horizontal wins only past the slop and when x travel beats y travel. For
                    // example, with a slop of 8, dx 20 and dy 5 starts a drag, while dx 20 and dy
                    // 30 goes to the vertical branch.
                    if (dx > touchSlop && dx > dy) {
                        View child = rv.findChildViewUnder(x, y);
                        if (child != null) {
                            // deltaX is positive when the finger moves right, which pulls content
                            // toward offset 0, hence the check with -deltaX. If the row can't move
                            // that way, the event is left alone and the check runs again on the
                            // next MOVE.
                            int deltaX = x - downX;
                            ScrollableLinearLayout container = getScrollableContainer(child);
                            int maxScrollX = container.computeHorizontalMaxOffset();
                            this.maxScrollX = Math.max(0, maxScrollX);
                            if (!container.canScrollHorizontally(-deltaX)) {
                                break;
                            }
                        }
                        // Also reached when no row is under the finger, in which case maxScrollX
                        // keeps its earlier value.
                        isDragging = true;
                        lastTouchX = x;
                        ensureVelocityTracker();
                        velocityTracker.addMovement(e);
                        // Stops parent views from taking over the drag once it has started.
                        rv.requestDisallowInterceptTouchEvent(true);
                    } else if (dy > touchSlop && dy > dx) {
                        isVerticalScroll = true;
                        rv.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return isDragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        if (rv == null) {
            return;
        }
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in px per second and capped at maxFlingVelocity. A finger
                // moving left gives a negative x velocity, which is negated here so scrollX grows.
                // CANCEL can fling too.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    scroller.fling(scrollX, 0, -initialVelocity, 0, 0, maxScrollX, 0, 0);
                    handler.post(flingRunnable);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                isDragging = false;
                isVerticalScroll = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                final int x = (int) event.getX(index);
                // The offset moves against the finger: a 30 px move left (deltaX -30) raises
                // scrollX by 30. Updating lastTouchX means each MOVE applies only its own step.
                final int deltaX = x - lastTouchX;
                Log.d("ItemScrollHelper", String.format("mScrollX:%s deltaX:%s", scrollX, deltaX));
                scrollX -= deltaX;
                updateScroll();
                lastTouchX = x;
                break;
        }
    }

    /**
     * Clamping comes first so that neither the fixed view nor any row receives an out-of-range
     * offset.
     */
    private void updateScroll() {
        clampScroll();
        applyScrollToFixedView(scrollX);
        RecyclerView rv = recyclerView.get();
        if (rv == null) {
            return;
        }
        int childCount = rv.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            applyScrollX(child, scrollX);
        }
    }

    private void clampScroll() {
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }
    }

    /**
     * Only the view's scrollable_cells_container is scrolled; the view must contain one.
     */
    private void applyScrollX(View child, int scrollX) {
        ScrollableLinearLayout container = getScrollableContainer(child);
        container.scrollTo(scrollX, 0);
    }

    /**
     * The tracker is obtained on DOWN and recycled on UP or CANCEL. ensureVelocityTracker
     * recreates it if events arrive after recycling.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Id lookups inside one row's item view, shared with the adapter so both find the same
     * containers.
     */
    static FrameLayout getFixedCellContainer(View itemView) {
        return (FrameLayout) itemView.findViewById(R.id.fixed_cell_container);
    }

    static ScrollableLinearLayout getScrollableContainer(View itemView) {
        return (ScrollableLinearLayout) itemView.findViewById(R.id.scrollable_cells_container);
    }

    public
    static View getDividerLine(View itemView) {
        return itemView.findViewById(R.id.divider_line);
    }

    public
    static TextView getDetailText(View itemView) {
        return (TextView) itemView.findViewById(R.id.tv_detail);
    }

    public
    static TextView getDetailText2(View itemView) {
        return (TextView) itemView.findViewById(R.id.tv_detail2);
    }
}
