package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

/**
 * 分时请求(5523) (同 SnapshotRequest)
 */
public class SnapshotReqFactory {

    public static TypedDataMap create(int reqId, String codeWithMarket, PushType pushType) {
        return SnapshotRequest.build(reqId, codeWithMarket, pushType);
    }
}
