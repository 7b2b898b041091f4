/*
 * Large-order flag whose wire shorts, as toValue returns them, are 0 for NO, 1 for SELL and 2 for
 * BUY.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207.dto;

import com.elveza.android.data.ValueConvertible;

public enum BigFlagType implements ValueConvertible<Short> {
    NO(0),
    SELL(1),
    BUY(2);

    private long value;

    BigFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
