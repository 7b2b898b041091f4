/*
 * Callback fired when a refresh action is clicked.
 */
package com.elveza.android.cfh.adapter.listener;

public interface OnRefreshClickListener {
    void onRefreshClicked();
}
