package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditRevokeResponse;

/**
 * 融资融券撤单(1202)的回复, 同 response2.CreditRevokeResponse
 */
public class Credit1202Response extends CreditRevokeResponse {

    public Credit1202Response(TradeResponseParser parser) {
        super(parser);
    }
}
