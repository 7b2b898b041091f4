package com.elveza.android.ui;

/**
 * Told which rows a list shows: the first one and how many.
 */
public interface OnPositionChangeListener {
    void onChange(int position, int count);
}
