package com.elveza.emlive.sdk.stock.model;

public class StockEntity {
    private String stockId;
    private int marketType;
    private int stockType;
    private String chineseName;
    private int concernedNum;
    private String stockCode;

    public String getStockId() {
        return stockId;
    }

    public int getMarketType() {
        return marketType;
    }

    public int getStockType() {
        return stockType;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getConcernedNum() {
        return concernedNum;
    }

    public String getStockCode() {
        return stockCode;
    }
}
