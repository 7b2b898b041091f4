/*
 * Special marks for tick-by-tick trades, coded 0 to 2. toValue casts the stored long to a Short,
 * so BIGDEAL gives 2.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 逐笔成交里面的特殊标志
 */
public enum SBTradeType implements ValueConvertible<Short> {
    NORMAL(0), REFERENCE(1), BIGDEAL(2);

    private long value;

    SBTradeType(long v) {
        value = v;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
