package com.elveza.android.lib.h5.handler;

import com.elveza.android.lib.h5.net.H5RequestBuilder;
import com.elveza.android.lib.h5.net.IH5Req;

/**
 * 宿主代发H5页面的网络请求, 以宿主的名字声明; {@link com.elveza.android.lib.h5.delegate.RequestHandler#sendRequest}
 * 交给它
 */
public interface RequestHandler extends com.elveza.android.lib.h5.delegate.RequestHandler {

    void handleRequest(IH5Req request);

    @Override
    default void sendRequest(H5RequestBuilder request) {
        handleRequest(request);
    }
}
