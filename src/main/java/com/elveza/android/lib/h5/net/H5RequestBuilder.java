package com.elveza.android.lib.h5.net;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 按H5的参数构建的网络请求
 */
public class H5RequestBuilder implements IH5Req {

    private String url;

    private ReqMethod method = ReqMethod.GET;

    private final Hashtable<String, String> headers = new Hashtable<>();

    private String postParams;

    private String callbackName;

    public H5RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public H5RequestBuilder setMethod(ReqMethod method) {
        this.method = method;
        return this;
    }

    /**
     * 添加请求头; 键或值为null时忽略
     */
    public H5RequestBuilder addHeader(Object key, Object value) {
        if (key != null && value != null) {
            headers.put(key.toString(), value.toString());
        }
        return this;
    }

    public H5RequestBuilder setPostParams(String params) {
        this.postParams = params;
        return this;
    }

    public H5RequestBuilder setCallbackName(String callbackName) {
        this.callbackName = callbackName;
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ReqMethod getReqMethod() {
        return method;
    }

    @Override
    public ReqMethod getMethod() {
        return method;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    @Override
    public byte[] getBody() {
        return postParams == null ? new byte[0] : postParams.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getCallbackName() {
        return callbackName;
    }
}
