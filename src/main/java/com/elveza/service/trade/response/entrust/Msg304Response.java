package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 当日委托查询(304)的回复: 每条一笔委托
 */
public class Msg304Response extends FieldListResponse<DailyEntrust> {

    public Msg304Response(TradeResponseParser parser) {
        super(parser, DailyEntrust.class);
    }

    @Override
    protected void readRecord(DailyEntrust dailyEntrust, ByteReader reader) {
        dailyEntrust.mZqdm = text(reader, 32);
        dailyEntrust.mZqmc = text(reader, 32);
        dailyEntrust.mMarket = text(reader, 4);
        dailyEntrust.mGddm = text(reader, 32);
        dailyEntrust.mMmlb = text(reader, 4);
        dailyEntrust.mMmsm = text(reader, 64);
        dailyEntrust.mWtsj = text(reader, 32);
        dailyEntrust.mWtsl = text(reader, 32);
        dailyEntrust.mWtzt = text(reader, 10);
        dailyEntrust.mWtjg = text(reader, 32);
        dailyEntrust.mWtbh = text(reader, 32);
        dailyEntrust.mWtrq = text(reader, 32);
        dailyEntrust.mCjsl = text(reader, 32);
        dailyEntrust.mCjje = text(reader, 32);
        dailyEntrust.mCjjg = text(reader, 32);
        dailyEntrust.mBzxx = text(reader, 32);
        dailyEntrust.mMmlx = text(reader, 32);
        dailyEntrust.mWtztbz = text(reader, 32);
        dailyEntrust.mWtqd = text(reader, 32);
        dailyEntrust.mKcdbz = text(reader, 32);
        dailyEntrust.mKcbz = text(reader, 32);
        dailyEntrust.mFpzbz = text(reader, 32);
        dailyEntrust.mDwc = text(reader, 32);
    }

    public ArrayList<DailyEntrust> getEntrusts() {
        return getList();
    }
}
