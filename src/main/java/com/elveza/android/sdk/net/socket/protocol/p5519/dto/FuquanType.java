/*
 * Maps each p5519 FuquanType constant to a short wire value: NO_FUQUAN 0, HOU_FUQUAN 1 and
 * QIAN_FUQUAN 2.
 */
package com.elveza.android.sdk.net.socket.protocol.p5519.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 复权类型
 */
public enum FuquanType implements ValueConvertible<Short> {
    NO_FUQUAN(0),
    HOU_FUQUAN(1),
    QIAN_FUQUAN(2);

    private long value;

    FuquanType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
