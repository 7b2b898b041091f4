/*
 * Daily entrust record that adds four public String fields to CommonEntrust, with an accessor pair
 * only for mKcdbz.
 */
package com.elveza.service.trade.bean;

/**
 * 当日委托
 */
public class DailyEntrust extends CommonEntrust {
    public String mKcdbz;
    public String mKcbz;
    public String mFpzbz;   //分偏转标识  1:表示大于最小标识
    public String mDwc;     //定位串
    public String getmKcdbz() {
        return mKcdbz;
    }
    public void setmKcdbz(String mKcdbz) {
        this.mKcdbz = mKcdbz;
    }
    /**
     * Appends mKcdbz and mFpzbz only; mKcbz and mDwc do not appear.
     */
    public String toString() {
        return super.toString() +
                ",mKcdbz=" + mKcdbz +
                ",mFpzbz=" + mFpzbz;
    }
}
