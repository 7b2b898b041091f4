package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response2.CreditHolderListResponse;

/**
 * 融资融券当日委托查询(1220)的回复, 同 CreditHolderListResponse
 */
public class CreditHolderQueryResponse extends CreditHolderListResponse {

    public CreditHolderQueryResponse(TradeResponseParser parser) {
        super(parser);
    }
}
