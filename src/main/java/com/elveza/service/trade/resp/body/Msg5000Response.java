package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通当日委托查询(5000)的回复: 每条一笔委托
 */
public class Msg5000Response extends FieldListResponse<GGTDailyEntrust> {

    public Msg5000Response(TradeResponseParser parser) {
        super(parser, GGTDailyEntrust.class);
    }

    @Override
    protected void readRecord(GGTDailyEntrust gGTDailyEntrust, ByteReader reader) {
        gGTDailyEntrust.mWtsj32 = text(reader, 32);
        gGTDailyEntrust.mZqdm9 = text(reader, 9);
        gGTDailyEntrust.mZqmc9 = text(reader, 9);
        gGTDailyEntrust.mMarket4 = text(reader, 4);
        gGTDailyEntrust.mMmlb16 = text(reader, 16);
        gGTDailyEntrust.mWtjg32 = text(reader, 32);
        gGTDailyEntrust.mWtsl32 = text(reader, 32);
        gGTDailyEntrust.mCjjg32 = text(reader, 32);
        gGTDailyEntrust.mCjsl32 = text(reader, 32);
        gGTDailyEntrust.mWtzt10 = text(reader, 10);
        gGTDailyEntrust.mWtztbz4 = text(reader, 4);
        gGTDailyEntrust.mWtxh32 = text(reader, 32);
        gGTDailyEntrust.mDwc33 = text(reader, 33);
    }
}
