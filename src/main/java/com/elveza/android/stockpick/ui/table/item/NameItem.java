/*
 * Wraps a name string as a sortable table cell that orders by plain string comparison and draws
 * its text in one fixed skin colour.
 */
package com.elveza.android.stockpick.ui.table.item;

import android.support.annotation.NonNull;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class NameItem implements ItemList.SortableItem {
    private final String name;

    public NameItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts the argument, so comparing against a non-NameItem throws ClassCastException.
        return compareByName((NameItem) o);
    }

    public int compareByName(@NonNull NameItem item) {
        return name.compareTo(item.getName());
    }
}
