/*
 * Wraps a list's existing AbsListView.OnScrollListener so the original still gets both callbacks
 * while a ScrollStateListener is told only of scroll-state changes. Either may be null and is then
 * skipped.
 */
package com.elveza.android.lib.tracking.listener;

import android.widget.AbsListView;

public class ScrollListenerProxy implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener wrappedListener;
    private ScrollStateListener callback;

    public ScrollListenerProxy(AbsListView.OnScrollListener wrappedListener, ScrollStateListener callback) {
        this.wrappedListener = wrappedListener;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }

        // Called second, so it observes the state change after the original listener has reacted
        // to it.
        if (callback != null) {
            callback.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
