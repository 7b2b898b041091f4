package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券历史委托（HistoryEntrustResponse 的一行）
 */
public class MGHistoryEntrust implements Serializable {
    public String mWtrq;
    public String mWtsj;
    public String mZqdm;
    public String mZqmc;
    public String mMmsm;
    public String mWtsl;
    public String mWtzt;
    public String mWtjg;
    public String mCjsl;
    public String mCjje;
    public String mhtxh;
    public String mMarket;
    public String mGddm;
    public String mDwc;
    public String mXyjylx;
    public String mWtbh;
    public String mCjjg;
    public String reporttime;
    public String operdate;
    public String cancelqty;
    public String orderfrzamt;
    public String moneytype;
    public String orgid;
    public String seat;
    public String custid;
    public String custname;
    public String fundid;
    public String creditid;
    public String creditmethod;
    public String mMmlb;
}
