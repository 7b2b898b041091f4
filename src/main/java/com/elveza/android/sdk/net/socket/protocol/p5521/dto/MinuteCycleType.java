/*
 * Cycle codes for p5521 sent as shorts: TICK is 0, then MIN1 through DAY take 1 to 7, the same
 * numbers that KlineCycleType uses.
 */
package com.elveza.android.sdk.net.socket.protocol.p5521.dto;

import com.elveza.android.data.ValueConvertible;

public enum MinuteCycleType implements ValueConvertible<Short> {
    TICK(0),
    MIN1(1),
    MIN5(2),
    MIN15(3),
    MIN30(4),
    MIN60(5),
    MIN120(6),
    DAY(7),
    ;

    private long value;

    MinuteCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
