package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditAccountParser;

/**
 * 信用账户查询(1219)的回复, 同 CreditAccountParser
 */
public class CreditAccountQueryResponse extends CreditAccountParser {

    public CreditAccountQueryResponse(TradeResponseParser parser) {
        super(parser);
    }
}
