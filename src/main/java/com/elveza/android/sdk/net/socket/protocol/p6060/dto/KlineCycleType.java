/*
 * Enumerates kline cycles from MIN1 through YEAR with consecutive codes 1 to 12, which toValue
 * narrows to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6060.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线 cycle 类型
 */
public enum KlineCycleType implements ValueConvertible<Short> {
    MIN1(1), MIN5(2), MIN15(3), MIN30(4), MIN60(5), MIN120(6),
    DAY(7), WEEK(8), MONTH(9), SEASON(10), HALFYEAR(11), YEAR(12);

    private long value;
    KlineCycleType(long value) {
        this.value = value;
    }
    @Override
    public Short toValue() {
        return (short)value;
    }
}
