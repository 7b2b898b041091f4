package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合持仓饼图的一块：板块名与所占比例
 */
public class PfPieInfo implements IPfPieInfo, Serializable {
    private String blkName;
    private String pieRate;
    private String totalProfitRate;

    public String getBlkName() {
        return blkName;
    }

    public void setBlkName(String blkName) {
        this.blkName = blkName;
    }

    public String getPieRate() {
        return pieRate;
    }

    public void setPieRate(String pieRate) {
        this.pieRate = pieRate;
    }

    public String getTotalProfitRate() {
        return totalProfitRate;
    }

    @Override
    public String getName() {
        return blkName;
    }

    @Override
    public String getRate() {
        return pieRate;
    }
}
