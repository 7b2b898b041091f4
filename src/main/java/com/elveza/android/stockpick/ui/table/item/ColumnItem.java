/*
 * Holds a table column's fixed index plus a mutable label and weight, and joins ItemList as a
 * SortableItem whose comparison orders nothing.
 */
package com.elveza.android.stockpick.ui.table.item;

import android.support.annotation.NonNull;

public class ColumnItem implements ItemList.SortableItem {
    private final int index;
    private String label;
    private int weight;

    public ColumnItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Always returns 0, so any sort treats every column as equal.
        return 0;
    }
}
