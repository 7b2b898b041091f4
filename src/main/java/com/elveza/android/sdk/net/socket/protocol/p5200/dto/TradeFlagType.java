package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 委托交易买卖类型
 */
public enum TradeFlagType implements ValueConvertible<Short> {
    /**
     * Codes start at 1. No constant carries 0.
     */
    SELL(1),
    BUY(2);
    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
