package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;

/**
 * 交易页的分时请求(5066): 请求 BatchQuoteParser 读取的行字段, requestTime 为起始时间(0 表示从头)
 */
public class PriceDetailRequest {

    public static TypedDataMap build(int reqId, String codeWithMarket, long requestTime, PushType pushType) {
        TypedDataMap params = new TypedDataMap();
        params.put2(P5066Request.requestId, reqId);
        params.put2(P5066Request.pushType, pushType);
        params.put2(P5066Request.stockCode, codeWithMarket);
        params.put2(P5066Request.fieldIds, new SocketField<?, ?>[]{
                P5066Request.priceLevel, P5066Request.amount, P5066Request.bidCount,
                P5066Request.askCount, P5066Request.totalVolume});
        params.put2(P5066Request.requestTime, requestTime);
        return params;
    }
}
