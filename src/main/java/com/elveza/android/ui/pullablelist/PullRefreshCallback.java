/*
 * Declares two callbacks, one for refreshing content and one for loading more.
 */
package com.elveza.android.ui.pullablelist;

public interface PullRefreshCallback {
    void onRefresh();

    void onLoadMore();
}
