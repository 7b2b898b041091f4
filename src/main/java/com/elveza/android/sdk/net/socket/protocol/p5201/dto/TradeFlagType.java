/*
 * Trade direction flag that toValue turns into a wire short: 1 for SELL and 2 for BUY, with no
 * constant for 0.
 */
package com.elveza.android.sdk.net.socket.protocol.p5201.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeFlagType implements ValueConvertible<Short> {
    /**
     * 卖出
     */
    SELL(1),
    /**
     * 买入
     */
    BUY(2)
    ;

    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
