package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 信用最大可买/可卖数量查询(1216)的回复, 同 CreditMaxBuyResponse
 */
public class Credit1216ExtraResponse extends CreditMaxBuyResponse {

    public Credit1216ExtraResponse(TradeResponseParser parser) {
        super(parser);
    }
}
