package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 直接还款(1203)的回复, 同 CreditRepayParser
 */
public class CreditRepayResponse extends CreditRepayParser {

    public CreditRepayResponse(TradeResponseParser parser) {
        super(parser);
    }
}
