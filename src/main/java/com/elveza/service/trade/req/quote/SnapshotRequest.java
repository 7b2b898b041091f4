package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol;

/**
 * 交易页的分时请求(5523): 每分钟的时间、价格、均价、成交量、成交额, 从当天开始(startTime 0)
 */
public class SnapshotRequest {

    public static TypedDataMap build(int reqId, String codeWithMarket, PushType pushType) {
        TypedDataMap params = new TypedDataMap();
        params.put2(QuoteSnapshotProtocol.requestId, reqId);
        params.put2(QuoteSnapshotProtocol.pushType, pushType);
        params.put2(QuoteSnapshotProtocol.codeKey, codeWithMarket);
        params.put2(QuoteSnapshotProtocol.fieldIdListKey, new SocketField<?, ?>[]{
                QuoteSnapshotProtocol.timeKey, QuoteSnapshotProtocol.closePriceKey, QuoteSnapshotProtocol.avgPriceKey,
                QuoteSnapshotProtocol.volumeKey, QuoteSnapshotProtocol.amountKey});
        params.put2(QuoteSnapshotProtocol.startTimeKey, 0L);
        return params;
    }
}
