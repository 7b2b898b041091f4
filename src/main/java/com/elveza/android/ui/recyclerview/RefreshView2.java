/*
 * Contract for a pull-to-refresh header: it supplies the view, follows drag offsets and drag
 * completion, starts and completes refreshes with optional animation, reports idle and refreshing
 * state, notifies an EMRecyclerView.OnRefreshListener, and reacts when its parent leaves the
 * window.
 */
package com.elveza.android.ui.recyclerview;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface RefreshView2 {

    @NonNull
    View getView();

    void setOnRefreshListener(EMRecyclerView.OnRefreshListener listener);

    boolean isInIdleState();

    void doRefresh(boolean playAnimation);

    boolean isRefreshing();

    void completeRefresh(boolean success, boolean playAnimation);

    void onDragMove(float offset);

    void onDragDone();

    void setLastUpdateTimeKey(String key);

    void onParentDetachedFromWindow(ViewGroup parent);
}
