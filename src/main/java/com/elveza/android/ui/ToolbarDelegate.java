package com.elveza.android.ui;

import android.view.View;

/**
 * Delegate of a toolbar ({@link ToolbarGroup}, {@link HToolbarView}): asked about selections and
 * told of long presses.
 */
public interface ToolbarDelegate extends SelectionDelegate, ItemLongClickListener {

    @Override
    default boolean onItemLongClick(View v, int position) {
        return false;
    }
}
