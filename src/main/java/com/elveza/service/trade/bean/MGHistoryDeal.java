package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券历史成交（HistoryDealResponse 的一行）
 */
public class MGHistoryDeal implements Serializable {
    public String mCjrq;
    public String mCjsj;
    public String mZqdm;
    public String mZqmc;
    public String mMmsm;
    public String mCjsl;
    public String mCjjg;
    public String mCjje;
    public String mSxf;
    public String mYhs;
    public String mGhf;
    public String mZjye;
    public String mGfye;
    public String mMarket;
    public String mCjbh;
    public String mWtbh;
    public String mGddm;
    public String mXyjy;
    public String mXyjylx;
    public String mDwc;
    public String mMmlb;
}
