/*
 * Enumerates k-line cycles from one minute to one year, each with a short wire code that rises
 * with cycle length, 1 to 12.
 */
package com.elveza.android.sdk.net.socket.protocol.p6100.dto;

import com.elveza.android.data.ValueConvertible;

public enum KlineCycleType implements ValueConvertible<Short> {
    MIN1(1), MIN5(2), MIN15(3), MIN30(4), MIN60(5), MIN120(6), DAY(7), WEEK(8), MONTH(9), SEASON(
            10), HALFYEAR(
            11), YEAR(12);

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
