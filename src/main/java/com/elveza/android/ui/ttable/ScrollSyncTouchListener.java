/*
 * Keeps the left and right horizontal scroll strips of every visible row and of the sticky header
 * at shared offsets. It only watches touches. On a down event it attaches a scroll listener to
 * whichever row strip lies under the finger. When that strip scrolls, the listener stores the new
 * offset, copies it to the header and to all visible rows, and derives the other side's offset
 * from it. Rows that attach later are placed at the stored offsets. Listeners are removed on up,
 * on cancel, on row detach, or at the next down.
 */
package com.elveza.android.ui.ttable;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;

import java.lang.ref.WeakReference;

class ScrollSyncTouchListener extends RecyclerView.SimpleOnItemTouchListener implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Held weakly, so each use goes through get(), which can return null.
     */
    private WeakReference<RecyclerView> recyclerView;
    private WeakReference<View> rootView;
    /**
     * The offset shared by all left strips. It holds Integer.MAX_VALUE until a setter gives it a
     * value; TTableView sets it when it binds header cells.
     */
    private int leftScrollX = Integer.MAX_VALUE;
    private int rightScrollX;

    /**
     * The row root view that received the last down event; its strips may be carrying
     * leftScrollListener or rightScrollListener.
     */
    private View activeChild;

    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = new WeakReference<>(recyclerView);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public void bindScrollViews(@NonNull View rootView) {
        this.rootView = new WeakReference<>(rootView);
        // The header strips ignore touch drags, so they move only when rows sync them.
        findLeftScrollView(rootView).setScrollEnabled(false);
        findRightScrollView(rootView).setScrollEnabled(false);
        View leftCover = rootView.findViewById(R.id.iv_left_cover);
        View rightCover = rootView.findViewById(R.id.iv_right_cover);
        findLeftScrollView(rootView).addOnScrollChangeListener(new ExHorizontalScrollView.ScrollChangeListener() {
            @Override
            public void onScrollPositionChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The left cover is shown while the left header strip can still scroll toward its
                // start (direction -1), and is hidden otherwise.
                leftCover.setVisibility(v.canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
            }
        });
        findRightScrollView(rootView).addOnScrollChangeListener(new ExHorizontalScrollView.ScrollChangeListener() {
            @Override
            public void onScrollPositionChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // In the same way, the right cover is shown while the right strip can still scroll
                // toward its end.
                rightCover.setVisibility(v.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Recycled rows keep whatever offsets they had before. Writing the stored values through
     * setInitialScrollX puts them in place without calling onScrollChanged, so no sync pass
     * starts.
     */
    @Override
    public void onChildViewAttachedToWindow(View view) {
        // when item view attached to window, apply left scroll x and right scroll x
        findLeftScrollView(view).setInitialScrollX(leftScrollX);
        findRightScrollView(view).setInitialScrollX(rightScrollX);
    }

    /**
     * A recycled row then carries no listener from a gesture that began on it.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // when item view detached from window, remove the scroll listeners
        unbindScrollListeners(view);
    }

    int getLeftScrollX() {
        return leftScrollX;
    }

    int getRightScrollX() {
        return rightScrollX;
    }

    void setLeftScrollX(int leftScrollX) {
        this.leftScrollX = leftScrollX;
    }

    void setRightScrollX(int rightScrollX) {
        this.rightScrollX = rightScrollX;
    }

    private void syncLeftScroll(int scrollX) {
        if (rootView != null) {
            View view = rootView.get();
            if (view != null) findLeftScrollView(view).setScrollX(scrollX);
        }
    }

    private void syncRightScroll(int scrollX) {
        if (rootView != null) {
            View view = rootView.get();
            if (view != null) findRightScrollView(view).setScrollX(scrollX);
        }
    }

    /**
     * The width of the strip's content, which is its first child. Subtracting the strip's own
     * width gives the largest offset.
     */
    private int scrollableWidth(ExHorizontalScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        return child.getWidth();
    }

    private int computeLeftScrollX(View itemRootView) {
        int currentRight = rightScrollX;
        ExHorizontalScrollView leftScrollView = findLeftScrollView(itemRootView);
        // Mirrors the right offset onto the left strip. For example, a content width of 500 and a
        // strip width of 300 give a largest offset of 200, so a right offset of 50 yields a left
        // offset of 150.
        return scrollableWidth(leftScrollView) - leftScrollView.getWidth() - currentRight;
    }

    private int computeRightScrollX(View itemRootView) {
        int currentLeft = leftScrollX;
        ExHorizontalScrollView rightScrollView = findRightScrollView(itemRootView);
        // The same mirror in the other direction: the largest right offset minus the current left
        // offset.
        return scrollableWidth(rightScrollView) - rightScrollView.getWidth() - currentLeft;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        RecyclerView recyclerView = this.recyclerView.get();
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture first clears the previous row's listeners, so only the currently
                // touched row reports scrolls.
                unbindScrollListeners(activeChild);
                activeChild = recyclerView.findChildViewUnder(x, y);
                if (activeChild != null) {
                    ExHorizontalScrollView leftScrollView = findLeftScrollView(activeChild);
                    // Uses raw screen coordinates, because getX and getY are relative to the list.
                    // A listener goes only on the strip actually touched.
                    if (TextViewUtil.isPointInside(e.getRawX(), e.getRawY(), leftScrollView))
                        leftScrollView.addOnScrollChangeListener(leftScrollListener);
                    ExHorizontalScrollView rightScrollView = findRightScrollView(activeChild);
                    if (TextViewUtil.isPointInside(e.getRawX(), e.getRawY(), rightScrollView))
                        rightScrollView.addOnScrollChangeListener(rightScrollListener);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                unbindScrollListeners(activeChild);
                break;
        }
        // Always returns false, so the list and the row's strips still receive the whole gesture;
        // this class only observes it.
        return false;
    }

    private void unbindScrollListeners(@Nullable View itemRootView) {
        if (itemRootView == null) return;
        findLeftScrollView(itemRootView).removeOnScrollChangeListener(leftScrollListener);
        findRightScrollView(itemRootView).removeOnScrollChangeListener(rightScrollListener);
    }

    private final ExHorizontalScrollView.ScrollChangeListener leftScrollListener = new ExHorizontalScrollView.ScrollChangeListener() {
        @Override
        public void onScrollPositionChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Stores the offset first, so computeRightScrollX and rows attached later use it, then
            // moves the header's left strip.
            setLeftScrollX(scrollX);
            syncLeftScroll(scrollX);

            // A snapshot of the right offset. The right offset is recomputed only while it still
            // equals this snapshot in this pass, which is normally just for the first row.
            int currentRight = getRightScrollX();
            RecyclerView recyclerView = ScrollSyncTouchListener.this.recyclerView == null ? null : ScrollSyncTouchListener.this.recyclerView.get();
            if (recyclerView != null) {
                for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
                    View itemRootView = recyclerView.getChildAt(i);
                    // Setting the touched row's own strip to the offset it already has changes
                    // nothing, so its listener is not fired again.
                    findLeftScrollView(itemRootView).setScrollX(scrollX);
                    if (currentRight == getRightScrollX()) {
                        // prepare scroll x for new attached child or detached child
                        setRightScrollX(computeRightScrollX(itemRootView));
                    }
                    // Every row's right strip gets the same derived offset. For example, a largest
                    // right offset of 200 and a left offset of 50 give 150.
                    findRightScrollView(itemRootView).setScrollX(getRightScrollX());
                }
            }

            // Finally lines up the header's right strip with the rows.
            syncRightScroll(getRightScrollX());
        }
    };

    private final ExHorizontalScrollView.ScrollChangeListener rightScrollListener = new ExHorizontalScrollView.ScrollChangeListener() {
        @Override
        public void onScrollPositionChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The mirror image of leftScrollListener with the sides swapped: the touched right
            // offset is stored and copied, and the left offset is derived from it.
            setRightScrollX(scrollX);
            syncRightScroll(scrollX);

            int currentLeft = getLeftScrollX();
            RecyclerView recyclerView = ScrollSyncTouchListener.this.recyclerView == null ? null : ScrollSyncTouchListener.this.recyclerView.get();
            if (recyclerView != null) {
                for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
                    View itemRootView = recyclerView.getChildAt(i);
                    findRightScrollView(itemRootView).setScrollX(scrollX);
                    if (currentLeft == getLeftScrollX()) {
                        // prepare scroll x for new attached child or detached child
                        setLeftScrollX(computeLeftScrollX(itemRootView));
                    }
                    findLeftScrollView(itemRootView).setScrollX(getLeftScrollX());
                }
            }

            syncLeftScroll(getLeftScrollX());
        }
    };

    static ViewGroup findFixedCellContainer(View itemRootView) {
        // These finders look up fixed ids, so they work both on row root views and on the sticky
        // header, which uses the same ids.
        return (ViewGroup) itemRootView.findViewById(R.id.t_table_view_fixed_cell_container);
    }

    static ExHorizontalScrollView findLeftScrollView(View itemRootView) {
        return (ExHorizontalScrollView) itemRootView.findViewById(R.id.t_table_view_left_scroll_view);
    }

    static ExHorizontalScrollView findRightScrollView(View itemRootView) {
        return (ExHorizontalScrollView) itemRootView.findViewById(R.id.t_table_view_right_scroll_view);
    }

}
