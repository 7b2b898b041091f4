/*
 * Callback fired when an item's more action is clicked.
 */
package com.elveza.android.cfh.adapter.listener;

public interface OnItemMoreClickListener {

    void onMoreClicked();
}
