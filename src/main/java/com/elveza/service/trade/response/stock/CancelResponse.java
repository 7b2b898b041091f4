package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 改单(2012)的回复: 结果只在报文头的状态和提示信息里
 */
public class CancelResponse extends FieldResponse {

    public CancelResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        // the reply has no body after the header
    }
}
