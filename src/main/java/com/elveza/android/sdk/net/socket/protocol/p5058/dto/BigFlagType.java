/*
 * Three flag constants with wire codes 0 to 2. toValue narrows the stored long to a Short, so BUY
 * gives 2.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueConvertible;

public enum BigFlagType implements ValueConvertible<Short> {
    NO(0x00),
    SELL(0x01),
    BUY(0x02);

    private long value;

    BigFlagType(long v) {
        value = v;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
