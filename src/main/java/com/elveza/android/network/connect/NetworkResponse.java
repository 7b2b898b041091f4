package com.elveza.android.network.connect;

/**
 * 请求结果事件, posted on the EventBus: the request's id and type, whether it succeeded, a code
 * (an error code, or on success what the poster puts there), a message, the data and any extra.
 * The setters return the event so it is built in one chain.
 */
public class NetworkResponse {

    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;
    /** A status of the result that some senders give besides success (trade: 0 is success). */
    public int status;
    /** The data came from the local cache, not the server. */
    public boolean cache;

    public NetworkResponse id(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public NetworkResponse type(int type) {
        this.type = type;
        return this;
    }

    public NetworkResponse success() {
        this.success = true;
        return this;
    }

    public NetworkResponse code(int code) {
        this.code = code;
        return this;
    }

    public NetworkResponse msg(String msg) {
        this.msg = msg;
        return this;
    }

    public NetworkResponse data(Object data) {
        this.data = data;
        return this;
    }

    public NetworkResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    public NetworkResponse setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public NetworkResponse ext(Object ext) {
        this.ext = ext;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    @Override
    public String toString() {
        return "NetworkResponse{id=" + requestId + ", type=" + type + ", success=" + success + ", code=" + code
                + ", msg=" + msg + ", data=" + data + "}";
    }
}
