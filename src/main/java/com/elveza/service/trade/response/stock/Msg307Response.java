package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 历史委托查询(307)的回复: 每条一笔委托
 */
public class Msg307Response extends FieldListResponse<HistoryEntrust> {

    public Msg307Response(TradeResponseParser parser) {
        super(parser, HistoryEntrust.class);
    }

    @Override
    protected void readRecord(HistoryEntrust historyEntrust, ByteReader reader) {
        historyEntrust.mZqdm = text(reader, 32);
        historyEntrust.mZqmc = text(reader, 32);
        historyEntrust.mMarket = text(reader, 4);
        historyEntrust.mGddm = text(reader, 32);
        historyEntrust.mMmlb = text(reader, 4);
        historyEntrust.mMmsm = text(reader, 64);
        historyEntrust.mWtsj = text(reader, 32);
        historyEntrust.mWtsl = text(reader, 32);
        historyEntrust.mWtzt = text(reader, 10);
        historyEntrust.mWtjg = text(reader, 32);
        historyEntrust.mWtbh = text(reader, 32);
        historyEntrust.mWtrq = text(reader, 32);
        historyEntrust.mCjsl = text(reader, 32);
        historyEntrust.mCjje = text(reader, 32);
        historyEntrust.mCjjg = text(reader, 32);
        historyEntrust.mBzxx = text(reader, 32);
        historyEntrust.mMmlx = text(reader, 32);
        historyEntrust.mWtztbz = text(reader, 32);
        historyEntrust.mWtqd = text(reader, 32);
        historyEntrust.mDwc = text(reader, 32);
    }

    public ArrayList<HistoryEntrust> getEntrusts() {
        return getList();
    }
}
