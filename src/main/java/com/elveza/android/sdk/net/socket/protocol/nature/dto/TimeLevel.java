package com.elveza.android.sdk.net.socket.protocol.nature.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 行情时效: 0 实时, 1 延时15分钟.
 */
public enum TimeLevel implements ValueConvertible<Short> {
    REAL_TIME(0),
    DELAY_15(1),
    ;

    private long value;

    TimeLevel(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
