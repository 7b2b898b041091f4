package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 是否要求清除客户端已到本地的数据(0-否,1-是)
 */
public enum ClearStatus implements ValueConvertible<Short> {
    NO(0),
    YES(1);

    private long value;

    ClearStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
