/*
 * Holds one Hong Kong stock entry with an allotment rate, price, change, and insertion price and
 * time. Because every field is a non-static String without a setter, InvestResp.Data.parseToData
 * can fill them reflectively by matching names to FieldName columns.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

public class HKStockRate {
    /** 配股率 */
    private String StockRate;

    /** 股票代码 */
    private String SecurityCode;

    /** 股票名称 */
    private String SecurityName;

    /** 最新价 */
    private String NewPrice;

    /** 涨幅，带 % */
    private String RisePercent;

    /** 入选价 */
    private String InsertPrice;

    /** 入选时间 */
    private String InsertTime;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Uses NumberUtils.stripPercent on the percent-suffixed change.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getStockRate() {
        return StockRate;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * Prefixes "HK|", so the code "00001" becomes "HK|00001".
     */
    public String getSecurityCodeWithMarket() {
        return "HK|"+SecurityCode;
    }

    public String getSecurityName() {
        return SecurityName;
    }

    public String getInsertPrice() {
        return InsertPrice;
    }
}
