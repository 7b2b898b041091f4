package com.elveza.android.stocktable.widget;

import java.io.Serializable;

/**
 * One row of the watchlist widget: the stock and its quote, with the texts and colour shown.
 * It travels in the update broadcast to the widget provider, so it is Serializable.
 */
public class StockInfo implements Serializable {
    private String code;
    private String name;
    private long latestPrice;
    private long yesterdayPrice;
    private short decimal;
    private short showDecimal;
    private int delta;
    private int rate;
    private String priceStr;
    private String deltaStr;
    private String rateStr;
    private int color;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatestPrice(long latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setYesterdayPrice(long yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public void setDecimal(short decimal) {
        this.decimal = decimal;
    }

    public void setShowDecimal(short showDecimal) {
        this.showDecimal = showDecimal;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getDeltaStr() {
        return deltaStr;
    }

    public void setDeltaStr(String deltaStr) {
        this.deltaStr = deltaStr;
    }

    public String getRateStr() {
        return rateStr;
    }

    public void setRateStr(String rateStr) {
        this.rateStr = rateStr;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
