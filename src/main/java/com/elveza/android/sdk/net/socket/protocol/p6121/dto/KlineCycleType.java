/*
 * Holds twelve constants from MIN1 to YEAR; each stores a code from 1 to 12, and toValue narrows
 * it to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6121.dto;

import com.elveza.android.data.ValueConvertible;

public enum KlineCycleType implements ValueConvertible<Short> {
    MIN1(1l), MIN5(2l), MIN15(3l), MIN30(4l), MIN60(5l), MIN120(6l),
    DAY(7l), WEEK(8l), MONTH(9l), SEASON(10l), HALFYEAR(11L), YEAR(12l);

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
