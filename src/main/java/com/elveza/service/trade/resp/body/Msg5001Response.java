package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通历史委托查询(5001)的回复: 每条一笔委托
 */
public class Msg5001Response extends FieldListResponse<GGTHistoryEntrust> {

    public Msg5001Response(TradeResponseParser parser) {
        super(parser, GGTHistoryEntrust.class);
    }

    @Override
    protected void readRecord(GGTHistoryEntrust gGTHistoryEntrust, ByteReader reader) {
        gGTHistoryEntrust.mWtsj32 = text(reader, 32);
        gGTHistoryEntrust.mZqdm9 = text(reader, 9);
        gGTHistoryEntrust.mZqmc9 = text(reader, 9);
        gGTHistoryEntrust.mMarket4 = text(reader, 4);
        gGTHistoryEntrust.mMmlb16 = text(reader, 16);
        gGTHistoryEntrust.mWtjg32 = text(reader, 32);
        gGTHistoryEntrust.mWtsl32 = text(reader, 32);
        gGTHistoryEntrust.mCjjg32 = text(reader, 32);
        gGTHistoryEntrust.mCjsl32 = text(reader, 32);
        gGTHistoryEntrust.mWtzt10 = text(reader, 10);
        gGTHistoryEntrust.mWtztbz4 = text(reader, 4);
        gGTHistoryEntrust.mWtxh32 = text(reader, 32);
        gGTHistoryEntrust.mDwc33 = text(reader, 33);
    }
}
