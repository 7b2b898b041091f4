package com.elveza.android.network.http;

/**
 * 一次 HTTP 请求: the address, the body (null for a GET) and the ids that the caller uses to tell
 * its responses apart; the response carries the same ids.
 */
public abstract class HttpRequest {

    public int requestId;
    public int requestCode;
    public int requestType;
    public int cmdId;
    public short msgId;
    public String charset = "UTF-8";

    public abstract String getUrl();

    /** The POST body, or null for a GET. */
    public byte[] getBody() {
        return null;
    }

    /** Drops the buffers the request holds once it has been sent. */
    public void release() {
    }
}
