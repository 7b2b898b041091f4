package com.elveza.android.listener;

/**
 * Told that a tab has finished refreshing, so the title bar can stop its refresh indicator.
 */
public interface TitleBarRefreshListener {

    void onRefresh();
}
