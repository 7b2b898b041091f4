package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 当日成交(一行)
 */
public class DailyDeal implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mMmlb;
    public String mMmsm;
    public String mCjrq;
    public String mCjsj;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mDwc;
    public String mWtjg;
    public String mWtsl;
    public String mGddm;
    public String mMarket;

    @Override
    public String toString() {
        return "mZqdm=" + mZqdm + ",mZqmc=" + mZqmc + ",mMmlb=" + mMmlb + ",mMmsm=" + mMmsm + ",mCjrq=" + mCjrq + ",mCjsj=" + mCjsj + ",mCjjg=" + mCjjg + ",mCjsl=" + mCjsl + ",mCjje=" + mCjje + ",mDwc=" + mDwc + ",mWtjg=" + mWtjg + ",mWtsl=" + mWtsl + ",mGddm=" + mGddm + ",mMarket=" + mMarket;
    }
}
