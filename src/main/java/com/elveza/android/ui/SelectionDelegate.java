package com.elveza.android.ui;

import android.view.View;

/**
 * Asked before an item of a toolbar is selected; false keeps the current item. A delegate writes
 * one of the methods.
 */
public interface SelectionDelegate {
    default boolean onSelect(View view, int index) {
        return onItemSelected(view, index);
    }

    default boolean onItemSelected(View view, int index) {
        return onToolbarItemSelected(view, index);
    }

    default boolean onToolbarItemSelected(View view, int index) {
        return onSelectTab(view, index);
    }

    default boolean onSelectTab(View view, int index) {
        return true;
    }
}
