package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 单只证券对应的股东号查询(2019)的回复: 股东代码
 */
public class HolderResponse extends FieldResponse {

    private String holderCode;

    public HolderResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        holderCode = text(in, 16);
    }

    public String getHolderCode() {
        return holderCode;
    }
}
