package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * 深度五档请求(5512) (同 DepthQuoteRequest)
 */
public class DepthQuoteReqFactory {

    public static TypedDataMap create(int reqId, String codeWithMarket, PushType pushType) {
        return DepthQuoteRequest.build(reqId, codeWithMarket, pushType);
    }
}
