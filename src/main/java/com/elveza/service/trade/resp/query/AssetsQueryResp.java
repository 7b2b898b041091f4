package com.elveza.service.trade.resp.query;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.stock.AssetsResponse;

/**
 * 资金查询(2001)的回复, 读法同 AssetsResponse(每个币种一条资产)
 */
public class AssetsQueryResp extends AssetsResponse {

    public AssetsQueryResp(TradeResponseParser parser) {
        super(parser);
    }
}
