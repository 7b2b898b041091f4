/*
 * Single-choice list of plain strings. Each string is its own label, and the starting selection is
 * matched by equals, so a null selected value checks no row.
 */
package com.elveza.android.common.adapter;

public class StringChoiceAdapter extends SingleChoiceAdapter<String> {

    @Override
    protected String getLabel(int position) {
        return getItem(position);
    }

    @Override
    protected boolean isSameItem(String item1, String item2) {
        return item1 != null && item2 != null && item1.equals(item2);
    }
}
