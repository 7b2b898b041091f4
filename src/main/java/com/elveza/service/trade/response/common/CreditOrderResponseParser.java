package com.elveza.service.trade.response.common;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.credit.BankResponseParser;

/**
 * 信用账户银证委托(403/404)的回复, 与银证业务回复同样读取, 结果说明见 getResultMessage
 */
public class CreditOrderResponseParser extends BankResponseParser {

    public CreditOrderResponseParser(TradeResponseParser parser) {
        super(parser);
    }
}
