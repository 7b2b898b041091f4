package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通当日成交查询(5002)的回复: 每条一笔成交
 */
public class Msg5002Response extends FieldListResponse<GGTDailyDeal> {

    public Msg5002Response(TradeResponseParser parser) {
        super(parser, GGTDailyDeal.class);
    }

    @Override
    protected void readRecord(GGTDailyDeal gGTDailyDeal, ByteReader reader) {
        gGTDailyDeal.mJyrq32 = text(reader, 32);
        gGTDailyDeal.mCjsj32 = text(reader, 32);
        gGTDailyDeal.mZqdm9 = text(reader, 9);
        gGTDailyDeal.mZqmc9 = text(reader, 9);
        gGTDailyDeal.mMarket4 = text(reader, 4);
        gGTDailyDeal.mMmlb16 = text(reader, 16);
        gGTDailyDeal.mCjjg32 = text(reader, 32);
        gGTDailyDeal.mCjsl32 = text(reader, 32);
        gGTDailyDeal.mCjje32 = text(reader, 32);
        gGTDailyDeal.mDwc33 = text(reader, 33);
    }
}
