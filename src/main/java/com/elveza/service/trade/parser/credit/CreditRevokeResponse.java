package com.elveza.service.trade.parser.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;

import java.util.ArrayList;

/**
 * 融资融券撤单(1202)的回复, 同 response2.CreditRevokeResponse
 */
public class CreditRevokeResponse extends com.elveza.service.trade.response2.CreditRevokeResponse {

    public CreditRevokeResponse(TradeResponseParser parser) {
        super(parser);
    }

    public ArrayList<CreditRevokeResult> getResults() {
        return getList();
    }
}
