package com.elveza.service.bean;

/**
 * 相关个股的上涨、下跌、平盘家数
 */
public class UpDownCount {
    private String UpCount;
    private String DownCount;
    private String FlatCount;

    public String getUpCount() {
        return UpCount;
    }

    public String getDownCount() {
        return DownCount;
    }

    public String getFlatCount() {
        return FlatCount;
    }
}
