package com.elveza.android.news.base.listener;

/**
 * Reports paging progress, the load outcome with an int success flag and a total, and changes in
 * visibility.
 */
public interface NewsStateListener {
    void onPageState(int current, int total);
    void onLoadState(int isSuccess, String result, int total);
    void onVisible(boolean wasVisibleToUser);
}
