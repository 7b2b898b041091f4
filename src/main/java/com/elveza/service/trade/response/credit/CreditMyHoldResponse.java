package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditProductParser;

/**
 * 信用持仓查询(1205)的回复, 同 CreditProductParser
 */
public class CreditMyHoldResponse extends CreditProductParser {

    public CreditMyHoldResponse(TradeResponseParser parser) {
        super(parser);
    }
}
