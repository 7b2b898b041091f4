/*
 * Represents a stock-code cell that can be toggled selected, which switches it between two skin
 * colours; it sorts as equal to everything.
 */
package com.elveza.android.stockpick.ui.table.item;

import android.support.annotation.NonNull;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class SelectableItem implements ItemList.SortableItem {
    private final String code;
    private boolean selected;

    public SelectableItem(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        // Selected items use em_skin_color_3 and unselected ones em_skin_color_12, read on each
        // call so the colour follows the current flag.
        if (selected) {
            return SkinColors.getSkinColor(R.color.em_skin_color_3);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }

}
