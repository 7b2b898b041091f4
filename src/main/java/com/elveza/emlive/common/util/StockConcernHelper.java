package com.elveza.emlive.common.util;

import com.elveza.emlive.sdk.stock.model.StockEntity;

public class StockConcernHelper {

    public static void addConcern(StockEntity arg0) {
    }

    public static void removeConcern(StockEntity arg0) {
    }
}
