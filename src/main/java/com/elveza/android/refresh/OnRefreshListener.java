package com.elveza.android.refresh;

/**
 * Told when the user pulls the view down to refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
