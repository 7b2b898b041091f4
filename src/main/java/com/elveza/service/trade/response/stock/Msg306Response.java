package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 当日成交查询(306)的回复: 每条一笔成交 (委托价、委托量、股东代码、市场在定位串之后)
 */
public class Msg306Response extends FieldListResponse<DailyDeal> {

    public Msg306Response(TradeResponseParser parser) {
        super(parser, DailyDeal.class);
    }

    @Override
    protected void readRecord(DailyDeal dailyDeal, ByteReader reader) {
        dailyDeal.mZqdm = text(reader, 32);
        dailyDeal.mZqmc = text(reader, 32);
        dailyDeal.mMmlb = text(reader, 4);
        dailyDeal.mMmsm = text(reader, 64);
        dailyDeal.mCjrq = text(reader, 32);
        dailyDeal.mCjsj = text(reader, 32);
        dailyDeal.mCjjg = text(reader, 32);
        dailyDeal.mCjsl = text(reader, 32);
        dailyDeal.mCjje = text(reader, 32);
        dailyDeal.mDwc = text(reader, 32);
        dailyDeal.mWtjg = text(reader, 32);
        dailyDeal.mWtsl = text(reader, 32);
        dailyDeal.mGddm = text(reader, 32);
        dailyDeal.mMarket = text(reader, 4);
    }

    public ArrayList<DailyDeal> getDeals() {
        return getList();
    }
}
