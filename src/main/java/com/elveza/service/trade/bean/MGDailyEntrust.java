package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 融资融券当日委托（DailyEntrustResponse 的一行）
 */
public class MGDailyEntrust implements Serializable {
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
    public String mXyjylbbz;    // 信用交易类别标志
    public String mDwc;
    public String mCjjg;        // 成交价格
    public String reporttime;
    public String operdate;
    public String cancelqty;    // 撤单数量
    public String orderfrzamt;  // 委托冻结金额
    public String moneytype;
    public String orgid;
    public String seat;
    public String custid;
    public String custname;
    public String orderid;
    public String creditmethod;
    public String fundid;
    public String mMmlb;        // 买卖类别
    public String xyjylbflag;
    public String wtztbz;       // 委托状态标志
    public String cancelflag;   // 可撤标志
}
