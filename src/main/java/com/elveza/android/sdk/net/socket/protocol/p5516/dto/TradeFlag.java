/*
 * Trading-state flag for p5516 that toValue turns into a short for the wire.
 */
package com.elveza.android.sdk.net.socket.protocol.p5516.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 交易标志，表示交易是否结束(0-表示交易中 1-表示交易已结束)
 */
public enum TradeFlag implements ValueConvertible<Short> {
    /**
     * 交易中
     */
    TRADING(0),

    /**
     * 交易已结束
     */
    OVER(1);

    private long value;

    TradeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        // The long-to-short cast keeps the value, since both constants are 0 or 1.
        return (short) this.value;
    }
}
