package com.elveza.stock.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 板块成份股的入选理由 (StockIntroManager 按板块代码取得): 成份股代码、入选理由、是否龙头
 */
public class BKStockIntro implements Serializable {
    @SerializedName("code")
    private String stockCode;
    @SerializedName("reason")
    private String selectedReason;
    @SerializedName("dominant")
    private boolean dominant;

    public String getStockCode() {
        return stockCode;
    }

    public String getSelectedReason() {
        return selectedReason;
    }

    public boolean isDominant() {
        return dominant;
    }
}
