/*
 * Gson payload of the BreakRatio reply, with stocks under "Stock", blocks under "BK" and themes
 * under "ZT". Each list is null when its key is absent, so callers must check before iterating.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatioData {
    @SerializedName("Stock")
    private List<StockItem2> stockList;

    @SerializedName("BK")
    private List<BlockItem> blockList;

    @SerializedName("ZT")
    private List<ThemeItem> themeList;

    public List<StockItem2> getStockList() {
        return stockList;
    }

    public List<BlockItem> getBlockList() {
        return blockList;
    }

    public List<ThemeItem> getThemeList() {
        return themeList;
    }
}
