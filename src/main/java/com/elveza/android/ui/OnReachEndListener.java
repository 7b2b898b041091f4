package com.elveza.android.ui;

/**
 * Told when a list is scrolled to one of its ends.
 */
public interface OnReachEndListener {
    void onReachEnd(int edge);
}
