package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 交割单查询(311)的回复: 每条一笔交割记录
 */
public class Msg311Response extends FieldListResponse<TradeBill> {

    public Msg311Response(TradeResponseParser parser) {
        super(parser, TradeBill.class);
    }

    @Override
    protected void readRecord(TradeBill bill, ByteReader reader) {
        bill.mFsrq = text(reader, 32);
        bill.mFssj = text(reader, 32);
        bill.mYwrq = text(reader, 32);
        bill.mYwsm = text(reader, 32);
        bill.mMmlb = text(reader, 4);
        bill.mZqdm = text(reader, 32);
        bill.mZqmc = text(reader, 32);
        bill.mGddm = text(reader, 32);
        bill.mHtbh = text(reader, 32);
        bill.mHbdm = text(reader, 32);
        bill.mCjjg = text(reader, 32);
        bill.mCjsl = text(reader, 32);
        bill.mCjje = text(reader, 32);
        bill.mFsje = text(reader, 32);
        bill.mSxf = text(reader, 32);
        bill.mYhs = text(reader, 32);
        bill.mGhf = text(reader, 32);
        bill.mJsxf = text(reader, 32);
        bill.mZjye = text(reader, 32);
        bill.mGfye = text(reader, 32);
        bill.mDwc = text(reader, 32);
    }

    public ArrayList<TradeBill> getBills() {
        return getList();
    }
}
