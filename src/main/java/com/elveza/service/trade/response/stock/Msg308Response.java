package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 历史成交查询(308)的回复: 每条一笔成交
 */
public class Msg308Response extends FieldListResponse<HistoryDeal> {

    public Msg308Response(TradeResponseParser parser) {
        super(parser, HistoryDeal.class);
    }

    @Override
    protected void readRecord(HistoryDeal historyDeal, ByteReader reader) {
        historyDeal.mZqdm = text(reader, 32);
        historyDeal.mZqmc = text(reader, 32);
        historyDeal.mMmlb = text(reader, 4);
        historyDeal.mMmsm = text(reader, 64);
        historyDeal.mJsrq = text(reader, 32);
        historyDeal.mCjsj = text(reader, 32);
        historyDeal.mCjjg = text(reader, 32);
        historyDeal.mCjsl = text(reader, 32);
        historyDeal.mCjje = text(reader, 32);
        historyDeal.mDwc = text(reader, 32);
    }

    public ArrayList<HistoryDeal> getDeals() {
        return getList();
    }
}
