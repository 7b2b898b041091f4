package com.elveza.service.trade.response.query;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.FundInfo;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 资金信息查询(601)的回复: 每个币种一条
 */
public class FundInfoResponse extends FieldListResponse<FundInfo> {

    public FundInfoResponse(TradeResponseParser parser) {
        super(parser, FundInfo.class);
    }

    @Override
    protected void readRecord(FundInfo info, ByteReader reader) {
        info.mBz = text(reader, 4);
        info.mJjye = text(reader, 32);
    }

    public ArrayList<FundInfo> getFundList() {
        return getList();
    }
}
