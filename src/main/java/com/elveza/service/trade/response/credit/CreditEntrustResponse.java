package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditEntrustResultParser;

/**
 * 融资融券委托下单(1201)的回复, 同 CreditEntrustResultParser
 */
public class CreditEntrustResponse extends CreditEntrustResultParser {

    public CreditEntrustResponse(TradeResponseParser parser) {
        super(parser);
    }
}
