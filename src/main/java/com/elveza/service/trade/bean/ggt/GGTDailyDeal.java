package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通当日成交(一行); 字段名后的数字是报文里该字段的字节宽度
 */
public class GGTDailyDeal implements Serializable {
    public String mJyrq32;
    public String mCjsj32;
    public String mZqdm9;
    public String mZqmc9;
    public String mMarket4;
    public String mMmlb16;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
    public String mDwc33;

    @Override
    public String toString() {
        return "mJyrq32=" + mJyrq32 + ",mCjsj32=" + mCjsj32 + ",mZqdm9=" + mZqdm9 + ",mZqmc9=" + mZqmc9 + ",mMarket4=" + mMarket4 + ",mMmlb16=" + mMmlb16 + ",mCjjg32=" + mCjjg32 + ",mCjsl32=" + mCjsl32 + ",mCjje32=" + mCjje32 + ",mDwc33=" + mDwc33;
    }
}
