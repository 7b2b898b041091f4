package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfBasicInfo
 */
public class PfBasicInfo implements Serializable {
    private String blkName;
    private String detail;
    private String pieRate;
    private String totalProfitRate;

    public String getBlkName() {
        return blkName;
    }

    public void setBlkName(String blkName) {
        this.blkName = blkName;
    }

    public String getDetail() {
        return detail;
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
}
