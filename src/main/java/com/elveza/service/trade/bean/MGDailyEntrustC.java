package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券可撤委托（DailyEntrustCResponse 的一行），撤单时按此提交
 */
public class MGDailyEntrustC implements Serializable {
    public String mWtrq;        // 委托日期
    public String mWtsj;        // 委托时间
    public String mZqdm;        // 证券代码
    public String mZqmc;        // 证券名称
    public String mMmsm;        // 买卖说明
    public String mWtsl;        // 委托数量
    public String mWtzt;        // 委托状态
    public String mWtjg;        // 委托价格
    public String mCjsl;        // 成交数量
    public String mCjje;        // 成交金额
    public String mMarket;      // 市场
    public String mWtbh;        // 委托编号
    public String mGddm;        // 股东代码
    public String mXyjylx;      // 信用交易类型
    public String mXyjylxbz;    // 信用交易类型标志
    public String mDwc;
    public String mCjjg;        // 成交价格
    public String mMmlb;        // 买卖类别

    /**
     * Takes the fields both kinds of entrust share from a day entrust, so it can be revoked.
     */
    public void copyValue(MGDailyEntrust entrust) {
        if (entrust != null) {
            mWtrq = entrust.mWtrq;
            mWtsj = entrust.mWtsj;
            mZqdm = entrust.mZqdm;
            mZqmc = entrust.mZqmc;
            mMmsm = entrust.mMmsm;
            mWtsl = entrust.mWtsl;
            mWtzt = entrust.mWtzt;
            mWtjg = entrust.mWtjg;
            mCjsl = entrust.mCjsl;
            mCjje = entrust.mCjje;
            mMarket = entrust.mMarket;
            mWtbh = entrust.mWtbh;
            mGddm = entrust.mGddm;
            mXyjylx = entrust.mXyjylx;
            mXyjylxbz = entrust.mXyjylbbz;
            mDwc = entrust.mDwc;
            mCjjg = entrust.mCjjg;
            mMmlb = entrust.mMmlb;
        }
    }
}
