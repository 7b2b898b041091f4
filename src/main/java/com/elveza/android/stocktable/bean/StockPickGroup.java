package com.elveza.android.stocktable.bean;

/**
 * Header row of the stock-pick entry grid: the title of a group of entries.
 */
public class StockPickGroup {
    private final String title;

    public StockPickGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
