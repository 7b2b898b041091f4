package com.elveza.service.trade.resp.query;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.resp.body.StockInfoListResp;

/**
 * 证券信息查询(5034)的回复, 记录与 5014 相同, 读法同 StockInfoListResp
 */
public class StockInfoQueryResp extends StockInfoListResp {

    public StockInfoQueryResp(TradeResponseParser parser) {
        super(parser);
    }
}
