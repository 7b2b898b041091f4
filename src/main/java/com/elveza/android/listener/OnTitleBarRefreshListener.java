package com.elveza.android.listener;

/**
 * The title bar's refresh indicator, shown while a tab loads.
 */
public interface OnTitleBarRefreshListener {

    void showProgress();

    void hideProgress();
}
