package com.elveza.android.network.http;

import java.io.UnsupportedEncodingException;

/**
 * 文本请求: a GET of the address, or a POST when postBody (or postData) is set; the response is a
 * StringResponse decoded with charset.
 */
public class NetworkRequest extends HttpRequest {

    public final String url;
    /** Body text of a POST, sent in charset. */
    public String postBody;
    /** Same as postBody, under the name older callers use. */
    public String postData;
    public final boolean useCache;
    public final boolean retry;

    public NetworkRequest(String url) {
        this(url, false, false);
    }

    public NetworkRequest(String url, boolean useCache, boolean retry) {
        this.url = url;
        this.useCache = useCache;
        this.retry = retry;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public byte[] getBody() {
        String body = postBody != null ? postBody : postData;
        if (body == null) {
            return null;
        }
        try {
            return body.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return body.getBytes();
        }
    }

    @Override
    public String toString() {
        return "NetworkRequest{" + url + ", id=" + requestId + "}";
    }
}
