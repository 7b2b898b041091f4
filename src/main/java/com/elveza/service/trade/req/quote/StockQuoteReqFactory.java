package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * 五档行情请求(5056) (同 PriceQuoteRequest)
 */
public class StockQuoteReqFactory {

    public static TypedDataMap create(int reqId, String codeWithMarket, PushType pushType) {
        return PriceQuoteRequest.build(reqId, codeWithMarket, pushType);
    }
}
