/*
 * Holds one convertible bond record as strings, pairing bond fields with those of the underlying
 * stock. Nothing in this class assigns the fields, and each getter returns its field unchanged.
 * The exceptions are the three *Value getters, which pass the percentage strings through
 * NumberUtils.stripPercent, so callers can pick the raw or converted form.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

/**
 * 可转债
 */
public class ConvertibleBond {

    private String BondNewPrice; //转债最新价
    private String BondRisePercent; //转债涨跌幅
    private String NewPrice; //正股最新价
    private String RisePercent; //正股涨跌幅
    private String BondCode;  //转债代码
    private String BondName;  //转债名称
    private String SharePrice;  //正股股价
    private String Premiumrate; //转股溢价率
    private String SwapValue; //转股价值
    private String HSCFJ; //回售触发价
    private String QSCFJ; //强赎触发价
    private String PurchaseDate; //申购日期
    private String ListDate; //上市日期
    private String SecurityCode; //股票代码
    private String SecurityName; //股票名称

    public String getBondNewPrice() {
        return BondNewPrice;
    }

    public String getBondRisePercent() {
        return BondRisePercent;
    }

    public String getBondRisePercentValue() {
        return NumberUtils.stripPercent(BondRisePercent);
    }

    public String getNewPrice() {
        return NewPrice;
    }

    public String getRisePercent() {
        return RisePercent;
    }

    public String getRisePercentValue() {
        return NumberUtils.stripPercent(RisePercent);
    }

    public String getBondCode() {
        return BondCode;
    }

    public String getBondName() {
        return BondName;
    }

    public String getSharePrice() {
        return SharePrice;
    }

    /**
     * Reads the field spelled Premiumrate; the getter name uses different casing than the field.
     */
    public String getPremiumRate() {
        return Premiumrate;
    }

    /**
     * Converted counterpart of getPremiumRate, computed through NumberUtils.stripPercent on each
     * call rather than cached.
     */
    public String getPremiumRateValue() {
        return NumberUtils.stripPercent(Premiumrate);
    }

    public String getSwapValue() {
        return SwapValue;
    }

    public String getHSCFJ() {
        return HSCFJ;
    }

    public String getQSCFJ() {
        return QSCFJ;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public String getListDate() {
        return ListDate;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public String getSecurityName() {
        return SecurityName;
    }
}
