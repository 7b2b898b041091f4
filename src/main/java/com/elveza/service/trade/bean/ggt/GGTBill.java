package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通对账单(一行); 字段名后的数字是报文里该字段的字节宽度
 */
public class GGTBill implements Serializable {
    public String mQsrq32;
    public String mJsrq32;
    public String mCjsj32;
    public String mYwsm17;
    public String mZqdm17;
    public String mZqmc17;
    public String mWtjg32;
    public String mWtsl32;
    public String mCjjg32;
    public String mCjsl32;
    public String mCjje32;
    public String mYhs32;
    public String mJyf32;
    public String mJsf32;
    public String mGfjsf32;
    public String mZgf32;
    public String mBzsxf32;
    public String mQtf32;
    public String mJshl32;
    public String mZjye32;
    public String mGfye32;
    public String mDwc33;

    @Override
    public String toString() {
        return "mQsrq32=" + mQsrq32 + ",mJsrq32=" + mJsrq32 + ",mCjsj32=" + mCjsj32 + ",mYwsm17=" + mYwsm17 + ",mZqdm17=" + mZqdm17 + ",mZqmc17=" + mZqmc17 + ",mWtjg32=" + mWtjg32 + ",mWtsl32=" + mWtsl32 + ",mCjjg32=" + mCjjg32 + ",mCjsl32=" + mCjsl32 + ",mCjje32=" + mCjje32 + ",mYhs32=" + mYhs32 + ",mJyf32=" + mJyf32 + ",mJsf32=" + mJsf32 + ",mGfjsf32=" + mGfjsf32 + ",mZgf32=" + mZgf32 + ",mBzsxf32=" + mBzsxf32 + ",mQtf32=" + mQtf32 + ",mJshl32=" + mJshl32 + ",mZjye32=" + mZjye32 + ",mGfye32=" + mGfye32 + ",mDwc33=" + mDwc33;
    }
}
