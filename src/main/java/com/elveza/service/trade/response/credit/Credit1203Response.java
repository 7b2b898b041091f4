package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;

/**
 * 直接还款(1203)的回复, 同 CreditRepayParser
 */
public class Credit1203Response extends CreditRepayParser {

    public Credit1203Response(TradeResponseParser parser) {
        super(parser);
    }
}
