package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 港股通未交收明细查询(5017)的回复: 每条一笔未交收的成交
 */
public class Msg5017Response extends FieldListResponse<GGTUnsettledDetail> {

    public Msg5017Response(TradeResponseParser parser) {
        super(parser, GGTUnsettledDetail.class);
    }

    @Override
    protected void readRecord(GGTUnsettledDetail gGTUnsettledDetail, ByteReader reader) {
        gGTUnsettledDetail.mCjrq32 = text(reader, 32);
        gGTUnsettledDetail.mJsrq32 = text(reader, 32);
        gGTUnsettledDetail.mZqdm9 = text(reader, 9);
        gGTUnsettledDetail.mZqmc9 = text(reader, 9);
        gGTUnsettledDetail.mMarket4 = text(reader, 4);
        gGTUnsettledDetail.mMmlb16 = text(reader, 16);
        gGTUnsettledDetail.mCjsl32 = text(reader, 32);
        gGTUnsettledDetail.mCjje32 = text(reader, 32);
        gGTUnsettledDetail.mDwc33 = text(reader, 33);
    }
}
