package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 对账单(一行): 发生日期时间、业务、证券、成交与费用、资金与股份余额
 */
public class TradeBill implements Serializable {
    public String mFsrq;
    public String mFssj;
    public String mYwrq;
    public String mYwsm;
    public String mMmlb;
    public String mZqdm;
    public String mZqmc;
    public String mGddm;
    public String mHtbh;
    public String mHbdm;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mFsje;
    public String mSxf;
    public String mYhs;
    public String mGhf;
    public String mJsxf;
    public String mZjye;
    public String mGfye;
    public String mDwc;//定位串

    @Override
    public String toString() {
        return "mFsrq=" + mFsrq + ",mFssj=" + mFssj + ",mYwrq=" + mYwrq + ",mYwsm=" + mYwsm + ",mMmlb=" + mMmlb + ",mZqdm=" + mZqdm + ",mZqmc=" + mZqmc + ",mGddm=" + mGddm + ",mHtbh=" + mHtbh + ",mHbdm=" + mHbdm + ",mCjjg=" + mCjjg + ",mCjsl=" + mCjsl + ",mCjje=" + mCjje + ",mFsje=" + mFsje + ",mSxf=" + mSxf + ",mYhs=" + mYhs + ",mGhf=" + mGhf + ",mJsxf=" + mJsxf + ",mZjye=" + mZjye + ",mGfye=" + mGfye + ",mDwc=" + mDwc;
    }
}
