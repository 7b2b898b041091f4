package com.elveza.stock.stockquery;

/**
 * 码表查询 (StockDataBaseHelper 的查询)
 */
public class StockQueryManager {

    private static final StockQueryManager INSTANCE = new StockQueryManager();

    public static StockQueryManager getInstance() {
        return INSTANCE;
    }

    /** 代码对应的股票名称; 码表中没有时为代码本身 */
    public String getStockName(String code) {
        return StockDataBaseHelper.getInstance().getStockName(code);
    }
}
