package com.elveza.service.trade.parser.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.DailyEntrustCResponse;

/**
 * 融资融券可撤委托查询(1221)的回复, 同 DailyEntrustCResponse
 */
public class CreditRevocableListResponse extends DailyEntrustCResponse {

    public CreditRevocableListResponse(TradeResponseParser parser) {
        super(parser);
    }
}
