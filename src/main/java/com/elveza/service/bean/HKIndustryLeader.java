/*
 * Holds one Hong Kong stock entry with board, industry, price, change, performance growth rate,
 * and insertion price and date. Every field is a non-static String with no setter, so
 * InvestResp.Data.parseToData can assign them by matching field names to the server's FieldName
 * columns.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * Description : 行业龙头股数据类
 */
public class HKIndustryLeader {
    /** 板块 */
    private String YS;

    /** 行业 */
    private String Industry;

    /** 股票代码 */
    private String SecurityCode;

    /** 股票名称 */
    private String SecurityName;

    /** 最新价 */
    private String NewPrice;

    /** 涨幅，带 % */
    private String RisePercent;

    /** 业绩增长率 */
    private String PerfmRiseRate;

    /** 入选价 */
    private String InsertPrice;

    /** 入选日期 */
    private String InsertTime;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Returns RisePercent after NumberUtils.stripPercent, while getRisePercent keeps the raw text.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getPerfmRiseRate() {
        return PerfmRiseRate;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * The "HK|" prefix plus bar separates market and code, a different form from the SH and SZ
     * codes that are joined directly.
     */
    public String getSecurityCodeWithMarket() {
        return "HK|"+SecurityCode;
    }

    public String getSecurityName() {
        return SecurityName;
    }

    public String getIndustry() {
        return Industry;
    }

    public String getYS() {
        return YS;
    }

    public String getInsertPrice() {
        return InsertPrice;
    }
}
