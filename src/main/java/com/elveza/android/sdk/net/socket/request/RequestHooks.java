package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.TypedDataMap;

/**
 * 请求发送前的回调: 可在每次发送(包括轮询的每一次)前改写请求参数
 */
public final class RequestHooks {

    private RequestHooks() {
    }

    public interface BeforeSend {
        void prepare(TypedDataMap request);
    }

    public interface PreSendListener {
        void onPreSend(TypedDataMap request);
    }
}
