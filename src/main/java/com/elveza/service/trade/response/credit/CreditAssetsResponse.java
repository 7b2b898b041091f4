package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditAssetsParser;

/**
 * 融资融券资产查询(1204)的回复, 同 CreditAssetsParser; 报文在构造时已读完
 */
public class CreditAssetsResponse extends CreditAssetsParser {

    public CreditAssetsResponse(TradeResponseParser parser) {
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
    public int getErrorCode() {
        return getStatus();
    }
}
