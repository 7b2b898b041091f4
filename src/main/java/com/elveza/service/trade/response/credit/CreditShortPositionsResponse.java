package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.MGPositionParser;

/**
 * 融券负债查询(1223)的回复, 同 MGPositionParser
 */
public class CreditShortPositionsResponse extends MGPositionParser {

    public CreditShortPositionsResponse(TradeResponseParser parser) {
        super(parser);
    }
}
