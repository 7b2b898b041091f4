/*
 * Serializable record of one stock: market type, security type, code, name, type and a
 * market-qualified code. It is built from a Stock bean and saved and read through CFHStockCache.
 */
package com.elveza.android.gubainfo.h5;

import com.elveza.stock.bean.Stock;

import java.io.Serializable;

public class CFHStock implements Serializable {
    public String marketType;
    public String securityType;
    public String stockCode;
    public String stockName;
    public String type;

    /**
     * Unlike the other fields, this one is private and is reached only through its getter and
     * setter.
     */
    private String marketCode;


    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
    }

    public CFHStock(String marketCode, String stockCode, String stockName, String type) {
        this.securityType = "";
    }

    /**
     * Reads every value from stock, so stock must not be null. marketType and type are
     * String.valueOf of the bean's market value and stock type, and securityType starts empty.
     */
    public CFHStock(Stock stock) {
        marketType = String.valueOf(stock.getMarketValue());
        this.securityType = "";
        stockCode = stock.getCode();
        stockName = stock.getStockName();
        type = String.valueOf(stock.getStockType());
        marketCode = stock.getStockCodeWithMarket();
    }
}
