package com.elveza.emlive.common.stock;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import java.util.List;

public class SelectedStockManager {

    public static int getSelectedCount() {
        return 0;
    }

    public static void addStock(StockEntity arg0) {
    }

    public static void removeStock(StockEntity arg0) {
    }

    public static java.util.List getSelectedStocks() {
        return null;
    }

    public static void clear() {
    }

    public static int getCount() {
        return 0;
    }
}
