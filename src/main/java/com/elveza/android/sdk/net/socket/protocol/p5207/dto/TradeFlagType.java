/*
 * Per-trade direction sent as the short from toValue: BUY is 0 and SELL is 1, unlike the p5201
 * enum of the same name.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeFlagType implements ValueConvertible<Short> {
    /**
     * 买入
     */
    BUY(0),
    /**
     * 卖出
     */
    SELL(1),
    ;

    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
