package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 委托编号查询(2019)的回复: 委托编号, 失败时也带回已有的编号
 */
public class OrderStatusResponse extends FieldResponse {

    private String orderNumber;

    public OrderStatusResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        orderNumber = text(in, 32);
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
