package com.elveza.android.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row click in a table made of a left (fixed) and a right list.
 */
public interface OnTableItemClickListener {
    /**
     * @param fromLeft whether the row was clicked in the left list
     */
    void onItemClick(boolean fromLeft, AdapterView<?> parent, View view, int position, long id);
}
