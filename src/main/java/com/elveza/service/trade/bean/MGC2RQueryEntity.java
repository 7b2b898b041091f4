package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券可撤委托查询（C2RQueryResponse 的一行）
 */
public class MGC2RQueryEntity implements Serializable {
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
    public String mMarket;
    public String mWtbh;
    public String mGddm;
    public String mXyjylx; // 信用交易类型
    public String mXyjylxbz;
    public String mDwc;
    public String mCjjg; // 成交价格
}
