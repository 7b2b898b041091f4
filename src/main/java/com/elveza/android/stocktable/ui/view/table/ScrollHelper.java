/*
 * Lets a ScrollSnapController run the horizontal scrolling of one RecyclerView, so every visible
 * row shares one horizontal offset. Touches on the list go to the controller through an item touch
 * listener. A row that attaches to the window is synced at once. setScrollOffset and updateOffset
 * resync each child that is attached at that moment. Call attachToRecyclerView first:
 * updateOffset, canScrollInDirection and findTouchTarget read the RecyclerView directly.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ScrollHelper extends ScrollSnapController implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * 目标RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 将RecyclerView的触摸事件交给滑动控制处理
     */
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The controller's intercept result decides whether the list takes the gesture before
            // the row views see it.
            return handleInterceptTouchEvent(e);
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            handleTouchEvent(e);
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * 构造
     * @param context
     * @param callback
     */
    public ScrollHelper(Context context, ScrollCallback callback) {
        super(false, context, callback);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A row that scrolls in, or a recycled row that is bound again, takes the current offset
        // here, because the loops in setScrollOffset and updateOffset only reach children attached
        // at the time they run.
        syncChildScroll(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    /**
     * 设定RecyclerView，并对相关的OnChildAttachStateChangeListener操作
     * @param recyclerView
     */
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Attaching the same view again does nothing, so the listeners are never registered twice.
        // Passing null only detaches from the previous view.
        if (this.recyclerView != null && this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            detachFromRecyclerView();
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.addOnItemTouchListener(touchListener);
            this.recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    /**
     * 去除相关RecyclerView的相关监听
     */
    private void detachFromRecyclerView() {
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.removeOnChildAttachStateChangeListener(this);
    }

    /**
     * 设置偏移量，并按照子view滑动
     */
    public void setScrollOffset(int offset) {
        if (recyclerView == null) return;
        // An unchanged offset skips the loop. A new one is written straight into the inherited
        // field and then pushed to every attached row.
        if (scrollOffset == offset) {
            return;
        }
        scrollOffset = offset;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            syncChildScroll(view);
        }
    }

    /**
     * 子view按照当前的偏移量滑动
     */
    @Override
    public void updateOffset() {
        // The superclass runs first so that scrollOffset already holds the new value when each
        // child is synced.
        super.updateOffset();
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            syncChildScroll(view);
        }
    }

    @Override
    public boolean canScrollInDirection(int direction) {
        // With no rows on screen the controller reports that no direction can scroll, whatever the
        // offset is.
        if (recyclerView.getChildCount() <= 0) return false;
        return super.canScrollInDirection(direction);
    }

    @Override
    public View findTouchTarget(float xView, float yView) {
        View child = recyclerView.findChildViewUnder(xView, yView);
        if (child == null) {
            // A touch that lands between rows or below the last row falls back to the first
            // attached row, so the controller still has a view to work with.
            child = recyclerView.getChildAt(0);
        }
        return child;
    }

}
