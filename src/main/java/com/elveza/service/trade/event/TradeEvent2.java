/*
 * NetworkResponse subclass carrying a request id, type, code, message, data and an extra object,
 * with success decided by status alone.
 */
package com.elveza.service.trade.event;

import com.elveza.android.network.connect.NetworkResponse;

public class TradeEvent2 extends NetworkResponse {
    private static final String TAG = "c";

    @Deprecated
    public TradeEvent2() {
    }

    @Deprecated
    public TradeEvent2(int requestId, int type, int code, String msg) {
    }

    @Deprecated
    public TradeEvent2(int requestId, int type, int code, String msg, Object data) {
        // Delegates with ext set to null.
        this(requestId, type, code, msg, data, null);
    }

    @Deprecated
    public TradeEvent2(int requestId, int type, int code, String msg, Object data, Object ext) {
        this.requestId = requestId;
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.ext = ext;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    @Override
    public NetworkResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Reads status, not the success field, so a response built with success true but status 1
     * still reports false here.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * The one non-deprecated constructor; it sets every field, status and success included.
     */
    public TradeEvent2(int status, int requestId, int type, boolean success, int code, String msg, Object data, Object ext) {
        this.status = status;
        this.requestId = requestId;
        this.type = type;
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Labels the output TradeEvent and calls toString on data and ext, so a null there shows
        // as null.
        return "TradeEvent{" +
                "status=" + status +
                ", requestId=" + requestId +
                ", type=" + type +
                ", success=" + success +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", ext=" + ext +
                '}';
    }
}
