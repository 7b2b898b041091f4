/*
 * Stock fields that HomeFollowItem and HomeRecommendItem share through inheritance, kept in
 * private fields behind getters and setters. No field has @SerializedName, so Gson maps each one
 * by its Java name. Because the class is Serializable, these fields travel with those subclasses
 * under Java serialization.
 */
package com.elveza.sdk.home.bean.dynamic;

import java.io.Serializable;

public class StockData implements Serializable {

    private String stockCode;
    /**
     * Held apart from stockCode and stockMarket; nothing here derives one from the others, so
     * callers of the setters must keep them consistent.
     */
    private String stockCodeWithMarket;
    private String stockName;
    private int stockMarket;
    private double parentChg;
    private int lastPrice;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getStockMarket() {
        return stockMarket;
    }

    public void setStockMarket(int stockMarket) {
        this.stockMarket = stockMarket;
    }

    public double getParentChg() {
        return parentChg;
    }

    public void setParentChg(double parentChg) {
        this.parentChg = parentChg;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getStockCodeWithMarket() {
        return stockCodeWithMarket;
    }

    public void setStockCodeWithMarket(String stockCodeWithMarket) {
        this.stockCodeWithMarket = stockCodeWithMarket;
    }
}
