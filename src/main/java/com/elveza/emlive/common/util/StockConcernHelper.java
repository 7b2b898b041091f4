package com.elveza.emlive.common.util;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.stock.model.StockEntity;

/**
 * Concerning a stock: the user follows it (or stops following it) on the live server, which
 * counts the stock's concerned users.
 */
public final class StockConcernHelper {

    private StockConcernHelper() {
    }

    public static void addConcern(StockEntity stock) {
        send("stock/concern", stock);
    }

    public static void removeConcern(StockEntity stock) {
        send("stock/unconcern", stock);
    }

    private static void send(String path, StockEntity stock) {
        if (stock == null || stock.getStockId() == null) {
            return;
        }
        ApiClient.post(path, ApiClient.params("stockid", stock.getStockId()), Response.class, null);
    }
}
