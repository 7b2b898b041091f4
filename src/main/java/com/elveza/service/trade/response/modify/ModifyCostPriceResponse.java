package com.elveza.service.trade.response.modify;

import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.position.ResultResponse;

/**
 * 信用账户修改持仓成本价(1244)的回复: 同 279, 结果只在报文头里
 */
public class ModifyCostPriceResponse extends ResultResponse {

    public ModifyCostPriceResponse(TradeResponseParser parser) {
        super(parser);
    }
}
