package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合收益走势的一个点：日期、组合累计收益率与同期指数收益率
 */
public class PfTrendInfo implements Serializable {
    private String yk_date;
    private float totalRate;
    private float indexRate;

    public PfTrendInfo() {
    }

    public PfTrendInfo(String ykDate, float totalRate, float indexRate) {
        this.yk_date = ykDate;
        this.totalRate = totalRate;
        this.indexRate = indexRate;
    }

    public String getYk_date() {
        return yk_date;
    }

    public float getTotalRate() {
        return totalRate;
    }

    public float getIndexRate() {
        return indexRate;
    }
}
