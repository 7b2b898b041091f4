package com.elveza.android.sdk.net.socket.protocol.p5079.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排序: UP 拉升指数最多的在前 (贡献点数降序), DOWN 拖累最多的在前 (升序).
 */
public enum RequestType implements ValueConvertible<Short> {

    UP(0),
    DOWN(1);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
