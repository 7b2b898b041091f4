package com.elveza.android.trade.network;

import com.elveza.android.trade.base.TradeRequest;

/**
 * 只有报文类型、没有报文体的请求, 如取RSA公钥(0x60)
 */
public class ShortRequestBuilder {

    private final short msgId;

    public ShortRequestBuilder(short msgId) {
        this.msgId = msgId;
    }

    public TradeRequest build() {
        return new TradeRequest(msgId);
    }
}
