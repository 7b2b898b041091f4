package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合收益走势的小结：跑赢指数、跑赢比例与收益
 */
public class TendencySummary implements Serializable {
    private String beatIndex;
    private String beatRate;
    private String profit;

    public TendencySummary() {
    }

    public TendencySummary(String beatIndex, String beatRate, String profit) {
        this.beatIndex = beatIndex;
        this.beatRate = beatRate;
        this.profit = profit;
    }

    public String getBeatIndex() {
        return beatIndex;
    }

    public String getBeatRate() {
        return beatRate;
    }

    public String getProfit() {
        return profit;
    }
}
