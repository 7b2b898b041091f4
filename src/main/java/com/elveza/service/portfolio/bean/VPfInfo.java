package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfInfo
 */
public class VPfInfo implements Serializable {
    private String comment;
    private String permit;
    private String startDate;
    private String zhmc;

    public String getComment() {
        return comment;
    }

    public String getPermit() {
        return permit;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getZhmc() {
        return zhmc;
    }
}
