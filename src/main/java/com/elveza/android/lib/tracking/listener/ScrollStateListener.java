/*
 * Callback for an AbsListView's scroll-state changes, given the list and its new state.
 */
package com.elveza.android.lib.tracking.listener;

import android.widget.AbsListView;

public interface ScrollStateListener {

    void onScrollStateChanged(AbsListView view, int scrollState);
}
