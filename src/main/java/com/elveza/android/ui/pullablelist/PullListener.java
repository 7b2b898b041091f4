package com.elveza.android.ui.pullablelist;

/**
 * Listener of {@link NewsPullToRefreshListView_circle}: onRefresh on a pull, onGetDown at the end.
 */
public interface PullListener extends OnRefreshListener {
}
