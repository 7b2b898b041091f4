package com.elveza.android.ui.pullablelist;

/**
 * Told when a pull-to-refresh list refreshes or reaches its end. A listener writes onRefresh and
 * either onGetMore or onGetDown for the end.
 */
public interface OnRefreshListener {
    void onRefresh();

    default void onLoadMore() {
        onGetMore();
    }

    default void onGetMore() {
        onGetDown();
    }

    default void onGetDown() {
    }
}
