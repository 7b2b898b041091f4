package com.elveza.android.ui.pullablelist;

/**
 * Told when a list is to load its next rows.
 */
public interface OnGetDownListener {
    void onGetDown();
}
