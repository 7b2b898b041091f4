package com.elveza.android.sdk.net.socket.protocol.p5086.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 分时区间类型: by the minute. The server's own numbering is not known here (no such server exists
 * in this build): it is numbered from 1, as the other cycle codes are.
 */
public enum IntervalType implements ValueConvertible<Short> {
    MIN(1);

    private long value;

    IntervalType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
