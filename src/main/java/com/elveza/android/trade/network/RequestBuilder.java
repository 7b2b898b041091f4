package com.elveza.android.trade.network;

import com.elveza.android.trade.base.TradeRequest;

/**
 * 心跳请求(报文类型98), 报文体为空
 */
public class RequestBuilder {

    private static final int HEARTBEAT = 98;

    public TradeRequest build() {
        return new TradeRequest(HEARTBEAT);
    }
}
