package com.elveza.service.trade.parser.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditAccountParser;

/**
 * 信用账户查询(1219)的回复, 同 CreditAccountParser; 报文在构造时已读完
 */
public class CreditListParser extends CreditAccountParser {

    public CreditListParser(TradeResponseParser parser) {
        super(parser);
    }

    /**
     * The body was read when this object was built; this keeps the list as it is.
     */
    public void parse() {
    }

    /**
     * The header status, 0 on success.
     */
    public int getResultCode() {
        return getStatus();
    }
}
