package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfAdjustMonthItem
 */
public class VPfAdjustMonthItem implements Serializable {
    private String tzrq;

    public String getTzrq() {
        return tzrq;
    }
}
