package com.elveza.android.sdk.net.socket.protocol.nature.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 请求类型: 0 一次请求, 1 请求并订阅推送, 2 取消推送.
 */
public enum PushType implements ValueConvertible<Short> {
    REQUEST(0),
    PUSH_REQUEST(1),
    PUSH_CANCEL(2),
    ;

    private long value;

    PushType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
