package com.elveza.android.network.http;

/**
 * 请求结果: the request it answers and the HTTP status code.
 */
public class HttpResponse3 {

    protected final HttpRequest request;
    public int code;

    public HttpResponse3(HttpRequest request, int code) {
        this.request = request;
        this.code = code;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
