package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通交割单查询(5015)的回复: 每条一笔交割记录
 */
public class Msg5015Response extends FieldListResponse<GGTBill> {

    public Msg5015Response(TradeResponseParser parser) {
        super(parser, GGTBill.class);
    }

    @Override
    protected void readRecord(GGTBill gGTBill, ByteReader reader) {
        gGTBill.mQsrq32 = text(reader, 32);
        gGTBill.mJsrq32 = text(reader, 32);
        gGTBill.mCjsj32 = text(reader, 32);
        gGTBill.mYwsm17 = text(reader, 17);
        gGTBill.mZqdm17 = text(reader, 17);
        gGTBill.mZqmc17 = text(reader, 17);
        gGTBill.mWtjg32 = text(reader, 32);
        gGTBill.mWtsl32 = text(reader, 32);
        gGTBill.mCjjg32 = text(reader, 32);
        gGTBill.mCjsl32 = text(reader, 32);
        gGTBill.mCjje32 = text(reader, 32);
        gGTBill.mYhs32 = text(reader, 32);
        gGTBill.mJyf32 = text(reader, 32);
        gGTBill.mJsf32 = text(reader, 32);
        gGTBill.mGfjsf32 = text(reader, 32);
        gGTBill.mZgf32 = text(reader, 32);
        gGTBill.mBzsxf32 = text(reader, 32);
        gGTBill.mQtf32 = text(reader, 32);
        gGTBill.mJshl32 = text(reader, 32);
        gGTBill.mZjye32 = text(reader, 32);
        gGTBill.mGfye32 = text(reader, 32);
        gGTBill.mDwc33 = text(reader, 33);
    }
}
