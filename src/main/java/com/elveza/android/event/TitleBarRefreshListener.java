package com.elveza.android.event;

/**
 * Told when a tab's refresh starts and ends, so the title bar can show its refresh indicator.
 */
public interface TitleBarRefreshListener {

    void onRefreshStart();

    void onRefreshComplete();
}
