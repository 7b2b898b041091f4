/*
 * Holds one Hong Kong stock entry with ROE, price, change, and insertion price and time. All
 * fields are non-static Strings with no setters, so InvestResp.Data.parseToData can assign them
 * through reflection by matching names to the server's FieldName columns.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * Description : 港股价值成长股
 */
public class HKValueGrowth {
    /** roe */
    private String ROE;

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
     * The change with its percent sign removed through NumberUtils.stripPercent.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getROE() {
        return ROE;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * Prefixes "HK|", so code "00001" becomes "HK|00001".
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
