package com.elveza.emlive.common.util;

import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks the anchor picked for the coming live, in the order picked; one stock once.
 */
public class SelectedStockManager {

    private static final List<StockEntity> STOCKS = new ArrayList<>();

    public static synchronized void addStock(StockEntity stock) {
        if (stock != null && indexOf(stock) < 0) {
            STOCKS.add(stock);
        }
    }

    public static synchronized void removeStock(StockEntity stock) {
        int index = stock == null ? -1 : indexOf(stock);
        if (index >= 0) {
            STOCKS.remove(index);
        }
    }

    public static synchronized boolean isSelected(StockEntity stock) {
        return stock != null && indexOf(stock) >= 0;
    }

    private static int indexOf(StockEntity stock) {
        for (int i = 0; i < STOCKS.size(); i++) {
            StockEntity s = STOCKS.get(i);
            if (s.getStockId() != null ? s.getStockId().equals(stock.getStockId()) : s == stock) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized List<StockEntity> getSelectedStocks() {
        return new ArrayList<>(STOCKS);
    }

    public static synchronized int getSelectedCount() {
        return STOCKS.size();
    }

    public static int getCount() {
        return getSelectedCount();
    }

    public static synchronized void clear() {
        STOCKS.clear();
    }
}
