package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通历史成交查询(5012)的回复: 每条一笔成交
 */
public class Msg5012Response extends FieldListResponse<GGTHistoryDeal> {

    public Msg5012Response(TradeResponseParser parser) {
        super(parser, GGTHistoryDeal.class);
    }

    @Override
    protected void readRecord(GGTHistoryDeal gGTHistoryDeal, ByteReader reader) {
        gGTHistoryDeal.mJyrq32 = text(reader, 32);
        gGTHistoryDeal.mCjsj32 = text(reader, 32);
        gGTHistoryDeal.mZqdm9 = text(reader, 9);
        gGTHistoryDeal.mZqmc9 = text(reader, 9);
        gGTHistoryDeal.mMarket4 = text(reader, 4);
        gGTHistoryDeal.mMmlb16 = text(reader, 16);
        gGTHistoryDeal.mCjjg32 = text(reader, 32);
        gGTHistoryDeal.mCjsl32 = text(reader, 32);
        gGTHistoryDeal.mCjje32 = text(reader, 32);
        gGTHistoryDeal.mDwc33 = text(reader, 33);
    }
}
