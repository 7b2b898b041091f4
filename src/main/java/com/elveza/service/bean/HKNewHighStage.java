/*
 * Holds one Hong Kong stock entry with price, change, insertion date and insertion price. The
 * fields are non-static Strings with no setters, so InvestResp.Data.parseToData can fill them
 * through reflection by field name.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * Description : 阶段新高数据类
 */
public class HKNewHighStage {
    /** 股票代码 */
    private String SecurityCode;

    /** 股票名称 */
    private String SecurityName;

    /** 最新价 */
    private String NewPrice;

    /** 涨幅，带 % */
    private String RisePercent;

    /** 选入日期 */
    private String InsertTime;

    /** 入选价 */
    private String InsertPrice;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Strips the percent sign through NumberUtils.stripPercent.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    /**
     * Builds the "HK|" plus code form, for example "HK|00001".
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
