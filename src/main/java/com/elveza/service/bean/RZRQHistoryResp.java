package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 行情K线-融资融券历史数据: 每个交易日一条(date 为 yyyyMMdd, amount 为融资融券余额)
 */
public class RZRQHistoryResp extends BaseMarketResp {

    @SerializedName("Data")
    private ArrayList<RZRQInfo> list;

    public ArrayList<RZRQInfo> getList() {
        return list != null ? list : new ArrayList<RZRQInfo>();
    }
}
