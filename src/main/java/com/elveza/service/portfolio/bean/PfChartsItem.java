package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfChartsItem
 */
public class PfChartsItem implements Serializable {
    private String avgPrice;
    private String market;
    private String newPrice;
    private String prePrice;
    private String stkCode;
    private String stkName;
    private String zhCount;

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getMarket() {
        return market;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getPrePrice() {
        return prePrice;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getStkName() {
        return stkName;
    }

    public String getZhCount() {
        return zhCount;
    }
}
