package com.elveza.android.sdk.net.socket.protocol.p5081.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 区间数据周期: one minute. The server's own numbering is not known here (no such server exists
 * in this build): it is numbered from 1, as the other cycle codes are.
 */
public enum RequestInterval implements ValueConvertible<Short> {
    MIN1(1);

    private long value;

    RequestInterval(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
