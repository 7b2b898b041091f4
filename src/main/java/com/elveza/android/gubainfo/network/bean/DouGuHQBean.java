/*
 * Holds a stock code, a name, a change value and two prices, all set at once by the constructor.
 * getValidPrice chooses which of the two prices to show.
 */
package com.elveza.android.gubainfo.network.bean;

public class DouGuHQBean {
    private String stockCode;
    private String name;
    private double parentChg;
    private double lastPrice;
    private double prevPrice;

    /**
     * The constructor takes every field in declaration order. Swapping lastPrice and prevPrice
     * here would silently change what getValidPrice returns.
     */
    public DouGuHQBean(String stockCode, String name, double parentChg, double lastPrice, double prevPrice) {
        this.stockCode = stockCode;
        this.name = name;
        this.parentChg = parentChg;
        this.lastPrice = lastPrice;
        this.prevPrice = prevPrice;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getParentChg() {
        return parentChg;
    }

    public void setParentChg(double parentChg) {
        this.parentChg = parentChg;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getPrevPrice() {
        return prevPrice;
    }

    public void setPrevPrice(double prevPrice) {
        this.prevPrice = prevPrice;
    }

    /**
     * A last price of exactly 0 counts as not available, so the previous price is used. With last
     * 0 and prev 12.5 it returns 12.5; with last 13.1 it returns 13.1 whatever prev is.
     */
    public double getValidPrice(){
        return lastPrice == 0 ? prevPrice : lastPrice;
    }
}
