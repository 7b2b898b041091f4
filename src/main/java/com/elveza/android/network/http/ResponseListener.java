package com.elveza.android.network.http;

/**
 * 请求回调 of the HTTP layer. acceptResponse tells whether the response of the request is wanted;
 * completed gets it on the main thread, exception gets a failure with the handler that sent it
 * (null when sent through NetworkManager alone).
 */
public interface ResponseListener {

    boolean acceptResponse(HttpRequest request);

    void completed(HttpResponse3 response);

    void exception(Exception e, NetworkError error);
}
