package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 信用最大可买/可卖数量查询(1216)的回复: 最大数量
 */
public class CreditMaxBuyResponse extends FieldResponse {

    private String maxBuyAmount;

    public CreditMaxBuyResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        maxBuyAmount = text(in, 32);
    }

    public String getMaxBuyAmount() {
        return maxBuyAmount;
    }
}
