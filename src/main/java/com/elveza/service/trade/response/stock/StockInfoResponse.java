package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 按价格查询最大可买/可卖数量(203)的回复: 最大数量与可用数量
 */
public class StockInfoResponse extends FieldResponse {

    private String maxBuyAmount;
    private String availableAmount;

    public StockInfoResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        maxBuyAmount = text(in, 32);
        availableAmount = text(in, 32);
    }

    public String getMaxBuyAmount() {
        return maxBuyAmount;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }
}
