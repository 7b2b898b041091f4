package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券当日成交（DailyDealResponse 的一行）
 */
public class MGDailyDeal implements Serializable {
    public String mCjrq;
    public String mGddm;
    public String mMmsm;
    public String mWtxh;
    public String mMarket;
    public String mZqdm;
    public String mZqmc;
    public String mCjsj;
    public String mCjbh;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mCjlx;
    public String mWtsl;
    public String mWtjg;
    public String mXyjylx;
    public String mDwc;
    public String mMmlb;
}
