package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5513.FuturesQuoteCodec;

/**
 * 交易网页的分时请求(5513, 走 Windows 服务器的品种): 每分钟的时间、价格、均价、成交量, 从当天开始
 */
public class MinuteDataRequestV2 {

    public static TypedDataMap build(int reqId, String codeWithMarket, PushType pushType) {
        TypedDataMap params = new TypedDataMap();
        params.put2(FuturesQuoteCodec.requestId, reqId);
        params.put2(FuturesQuoteCodec.pushType, pushType);
        params.put2(FuturesQuoteCodec.codeField, codeWithMarket);
        params.put2(FuturesQuoteCodec.fieldIdList, new SocketField<?, ?>[]{
                FuturesQuoteCodec.timeField, FuturesQuoteCodec.closePriceField, FuturesQuoteCodec.avgPriceField,
                FuturesQuoteCodec.volumeField});
        params.put2(FuturesQuoteCodec.startTimeField, 0L);
        return params;
    }
}
