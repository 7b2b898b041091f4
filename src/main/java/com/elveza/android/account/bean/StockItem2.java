/*
 * Wraps one Stock together with a public, writable selection flag that starts false.
 */
package com.elveza.android.account.bean;

import com.elveza.stock.bean.Stock;

public class StockItem2 {

    private Stock stock;

    public boolean selected;

    public StockItem2(Stock stock) {
        this.stock = stock;
    }

    public boolean isSelected() {
        return selected;
    }

    public Stock getStock() {
        return stock;
    }
}
