/*
 * Contract between a news list and its host for selection positions, refresh control, loading and
 * scrolling events.
 */
package com.elveza.android.news.interfaces;

public interface NewsListCallback {
    int[] getSelectedPositions();

    int[] getIndexes(boolean isLast);

    void setRefreshable(boolean can);

    void onRangeChanged(int start, int count);

    void onRetry();

    void onLoadFinished();

    void onScrollTop();
}
