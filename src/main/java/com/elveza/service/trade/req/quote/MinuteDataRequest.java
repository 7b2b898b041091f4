package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * 分时请求(5066) (同 PriceDetailRequest)
 */
public class MinuteDataRequest {

    public static TypedDataMap build(int reqId, String codeWithMarket, long requestTime, PushType pushType) {
        return PriceDetailRequest.build(reqId, codeWithMarket, requestTime, pushType);
    }
}
