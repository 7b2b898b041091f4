package com.elveza.android.lib.h5.net;

import java.util.Hashtable;

/**
 * H5发起的网络请求
 */
public interface IH5Req {

    enum ReqMethod {
        GET, POST
    }

    String getUrl();

    ReqMethod getReqMethod();

    /**
     * 同getReqMethod
     */
    ReqMethod getMethod();

    Hashtable<String, String> getHeaders();

    /**
     * POST的请求体
     */
    byte[] getBody();

    /**
     * 结果交给的H5回调函数名
     */
    String getCallbackName();
}
