package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 委托数量查询(257)的回复: 最大数量, 同 StockInfoResponse
 */
public class EntrustQueryResponse extends StockInfoResponse {

    public EntrustQueryResponse(TradeResponseParser parser) {
        super(parser);
    }
}
