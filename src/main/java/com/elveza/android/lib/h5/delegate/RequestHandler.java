package com.elveza.android.lib.h5.delegate;

import com.elveza.android.lib.h5.net.H5RequestBuilder;

/**
 * 代为发送H5的网络请求; 未设置时由容器自己发送
 */
public interface RequestHandler {
    void sendRequest(H5RequestBuilder request);
}
