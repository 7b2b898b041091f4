package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通当日委托(一行); 字段名后的数字是报文里该字段的字节宽度
 */
public class GGTDailyEntrust implements Serializable {
    public String mWtsj32;
    public String mZqdm9;
    public String mZqmc9;
    public String mMarket4;
    public String mMmlb16;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mWtzt10;
    public String mWtztbz4;
    public String mWtxh32;
    public String mDwc33;//定位串

    @Override
    public String toString() {
        return "mWtsj32=" + mWtsj32 + ",mZqdm9=" + mZqdm9 + ",mZqmc9=" + mZqmc9 + ",mMarket4=" + mMarket4 + ",mMmlb16=" + mMmlb16 + ",mWtjg32=" + mWtjg32 + ",mWtsl32=" + mWtsl32 + ",mCjjg32=" + mCjjg32 + ",mCjsl32=" + mCjsl32 + ",mWtzt10=" + mWtzt10 + ",mWtztbz4=" + mWtztbz4 + ",mWtxh32=" + mWtxh32 + ",mDwc33=" + mDwc33;
    }
}
