/*
 * Gives the 5054 amount flag its wire codes, 1 for NOT_AVAILABLE and 2 for AVAILABLE; toValue
 * narrows the stored long to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5054.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 金额标志 5054 协议
 */
public enum AmountFlag implements ValueConvertible<Short> {
    /**
     * 不可用
     */
    NOT_AVAILABLE(1),
    /**
     * 可用
     */
    AVAILABLE(2);

    private long value;

    private AmountFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
