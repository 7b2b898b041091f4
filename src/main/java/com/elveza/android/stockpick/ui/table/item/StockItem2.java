/*
 * Holds a stock's code and name for a table row, builds its display label through StockMarketUtil
 * and supplies main and secondary text colours; all items compare as equal.
 */
package com.elveza.android.stockpick.ui.table.item;

import android.support.annotation.NonNull;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class StockItem2 implements ItemList.SortableItem {
    private final String code;
    private final String name;
    private final boolean selfStock;

    public StockItem2(String code, String name) {
        this.code = code;
        this.name = name;
        // Group membership is checked once here, so later changes to the self-stock groups are not
        // reflected in this item.
        this.selfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return StockMarketUtil.getStockCodeDisplay(code, name);
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    public int getSubTextColor() {
        return SkinColors.getSkinColor(R.color.em_skin_color_16_1);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
