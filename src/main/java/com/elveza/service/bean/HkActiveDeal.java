/*
 * Holds one Hong Kong stock entry with turnover, price, change and net buying. Its fields are
 * non-static Strings without setters, so InvestResp.Data.parseToData can fill them by field name
 * through reflection.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * Description : 港股通活跃成交股数据
 */
public class HkActiveDeal {
    /** 成交额 */
    private String TVal;
    
    /** 股票代码 */
    private String SecurityCode;

    /** 股票名称 */
    private String SecurityName;

    /** 最新价 */
    private String NewPrice;

    /** 涨幅，带 % */
    private String RisePercent;

    /** 港股通净买入 */
    private String NetBuy;

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    /**
     * Returns RisePercent passed through NumberUtils.stripPercent.
     */
    public String getRiseValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getNetBuy() {
        return NetBuy;
    }

    public String getTVal(){
        return TVal;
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
}
