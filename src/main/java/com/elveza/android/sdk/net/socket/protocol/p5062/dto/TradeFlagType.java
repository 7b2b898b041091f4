/*
 * Trade flags sent as Shorts: SELL is 1 and BUY is 2, so each code is its ordinal() plus one.
 */
package com.elveza.android.sdk.net.socket.protocol.p5062.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeFlagType implements ValueConvertible<Short> {
    SELL(1), BUY(2);

    private TradeFlagType(long value) {
        this.value = value;
    }

    private long value;


    @Override
    public Short toValue() {
        return (short) value;
    }
}
