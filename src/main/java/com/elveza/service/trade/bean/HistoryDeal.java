package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 历史成交(一行)
 */
public class HistoryDeal implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mMmlb;
    public String mMmsm;
    public String mJsrq;
    public String mCjsj;
    public String mCjjg;
    public String mCjsl;
    public String mCjje;
    public String mDwc;

    @Override
    public String toString() {
        return "mZqdm=" + mZqdm + ",mZqmc=" + mZqmc + ",mMmlb=" + mMmlb + ",mMmsm=" + mMmsm + ",mJsrq=" + mJsrq + ",mCjsj=" + mCjsj + ",mCjjg=" + mCjjg + ",mCjsl=" + mCjsl + ",mCjje=" + mCjje + ",mDwc=" + mDwc;
    }
}
