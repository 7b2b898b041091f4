package com.elveza.android.ui;

import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

/**
 * The list divider under the name the forum search screens use: see {@link ListDividerDecoration}.
 */
public class DividerItemDecoration extends ListDividerDecoration {
    public DividerItemDecoration(int orientation) {
        super(orientation);
    }
}
