/*
 * Holds one Hong Kong stock entry with price, change, point time and insertion price. Every field
 * is a non-static String with no setter, so InvestResp.Data.parseToData can fill them by matching
 * field names against the server's FieldName list.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * Description : 多空决策数据类
 */
public class HKDKDecision {
    /** 股票代码 */
    private String SecurityCode;

    /** 股票名称 */
    private String SecurityName;

    /** 最新价 */
    private String NewPrice;

    /** 涨幅，带 % */
    private String RisePercent;

    /** 点位时间 */
    private String DPointDateTime;

    /** 入选价 */
    private String InsertPrice;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Passes the percent-suffixed change to NumberUtils.stripPercent for numeric use.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getDPointDateTime() {
        return DPointDateTime;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * Adds an "HK|" prefix with a bar, unlike the SH and SZ codes elsewhere, which are joined
     * directly.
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
