package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 CPfAdjustDateRange
 */
public class CPfAdjustDateRange implements Serializable {
    private String endDate;
    private String sdbt;
    private String startDate;
    private String zh;

    public String getEndDate() {
        return endDate;
    }

    public String getSdbt() {
        return sdbt;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getZh() {
        return zh;
    }
}
