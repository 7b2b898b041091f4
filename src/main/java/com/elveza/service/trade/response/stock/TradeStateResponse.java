package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 下单前的交易状态查询(2003)的回复: 市场、最大数量、可用数量、股东提示标志与提示内容
 */
public class TradeStateResponse extends FieldResponse {

    private String market;
    private String maxBuyAmount;
    private String availableAmount;
    private String holderFlag;
    private String holderNotice;

    public TradeStateResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        market = text(in, 4);
        maxBuyAmount = text(in, 32);
        availableAmount = text(in, 32);
        holderFlag = text(in, 4);
        holderNotice = text(in, 255);
    }

    public String getMarket() { return market; }
    public String getMaxBuyAmount() { return maxBuyAmount; }
    public String getAvailableAmount() { return availableAmount; }
    public String getHolderFlag() { return holderFlag; }
    public String getHolderNotice() { return holderNotice; }
}
