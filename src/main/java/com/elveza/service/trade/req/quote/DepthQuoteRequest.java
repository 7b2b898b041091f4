package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * 交易页的深度五档请求(5512, 港股等走 Windows 服务器的品种): 请求 BuySellFivePushParser 读取的字段
 */
public class DepthQuoteRequest {

    public static TypedDataMap build(int reqId, String codeWithMarket, PushType pushType) {
        TypedDataMap params = new TypedDataMap();
        params.put2(DepthQuoteProtocol.requestId, reqId);
        params.put2(DepthQuoteProtocol.pushType, pushType);
        params.put2(DepthQuoteProtocol.codeField, codeWithMarket);
        params.put2(DepthQuoteProtocol.fieldIdList, new SocketField<?, ?>[]{
                DepthQuoteProtocol.askBid10Array, DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal,
                DepthQuoteProtocol.preClosePrice, DepthQuoteProtocol.openPrice, DepthQuoteProtocol.highPrice,
                DepthQuoteProtocol.lowPrice, DepthQuoteProtocol.lastPrice,
                DepthQuoteProtocol.limitUpPrice, DepthQuoteProtocol.limitDownPrice, DepthQuoteProtocol.tradeStatus});
        return params;
    }
}
