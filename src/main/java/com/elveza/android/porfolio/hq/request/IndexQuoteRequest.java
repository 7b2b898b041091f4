/*
 * Builds the request map for an index quote. The map carries a request index, which
 * IndexResponseParser later compares with the echoed value, plus the push type, stock code, field
 * list and a request time that is also logged.
 */
package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.util.log.LogUtil;

public class IndexQuoteRequest {

    public static TypedDataMap createRequest(int requestIndex, String stockCode, long requestTime, PushType pushType) {
        TypedDataMap request = new TypedDataMap();
        request.put(P5066Request.requestIndex, requestIndex);
        request.put(P5066Request.pushType, pushType);
        request.put(P5066Request.stockCode, stockCode);

        // These are the five fields that IndexResponseParser reads from each detail row; it reads
        // them by key, so the order here does not set the column order.
        SocketField[] fields = {
                P5066Request.rowNo,
                P5066Request.priceValue,
                P5066Request.valueB,
                P5066Request.valueA,
                P5066Request.valueC
        };
        request.put(P5066Request.fieldIds, fields);

        LogUtil.log("HQReqPackage5066", "send hq request ,request index time :" + requestTime);
        request.put(P5066Request.requestTime, requestTime);
        return request;
    }

}
