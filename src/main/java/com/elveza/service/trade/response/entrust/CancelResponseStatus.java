package com.elveza.service.trade.response.entrust;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 可撤委托查询(305)的回复: 每条一笔可撤的委托
 */
public class CancelResponseStatus extends FieldListResponse<DailyEntrustC> {

    public CancelResponseStatus(TradeResponseParser parser) {
        super(parser, DailyEntrustC.class);
    }

    @Override
    protected void readRecord(DailyEntrustC dailyEntrustC, ByteReader reader) {
        dailyEntrustC.mZqdm = text(reader, 32);
        dailyEntrustC.mZqmc = text(reader, 32);
        dailyEntrustC.mMarket = text(reader, 4);
        dailyEntrustC.mGddm = text(reader, 32);
        dailyEntrustC.mMmlb = text(reader, 4);
        dailyEntrustC.mMmsm = text(reader, 64);
        dailyEntrustC.mWtsj = text(reader, 32);
        dailyEntrustC.mWtsl = text(reader, 32);
        dailyEntrustC.mWtzt = text(reader, 10);
        dailyEntrustC.mWtjg = text(reader, 32);
        dailyEntrustC.mWtbh = text(reader, 32);
        dailyEntrustC.mWtrq = text(reader, 32);
        dailyEntrustC.mCjsl = text(reader, 32);
        dailyEntrustC.mCjje = text(reader, 32);
        dailyEntrustC.mCjjg = text(reader, 32);
        dailyEntrustC.mBzxx = text(reader, 32);
        dailyEntrustC.mMmlx = text(reader, 32);
        dailyEntrustC.mWtztbz = text(reader, 32);
        dailyEntrustC.mWtqd = text(reader, 32);
        dailyEntrustC.mCdsl = text(reader, 32);
        dailyEntrustC.mFpzbz = text(reader, 32);
    }

    public boolean hasError() {
        return !isSuccess();
    }

    public boolean isLoginTimeout() {
        return isTimeout();
    }
}
