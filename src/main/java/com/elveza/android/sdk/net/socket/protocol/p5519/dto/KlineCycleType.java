/*
 * K-line cycle codes for p5519, sent as shorts from 1 for MIN1 to 7 for DAY; unlike
 * MinuteCycleType in p5521, no constant has 0.
 */
package com.elveza.android.sdk.net.socket.protocol.p5519.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线周期
 */
public enum  KlineCycleType implements ValueConvertible<Short> {
    MIN1(1),
    MIN5(2),
    MIN15(3),
    MIN30(4),
    MIN60(5),
    MIN120(6),
    DAY(7);

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
