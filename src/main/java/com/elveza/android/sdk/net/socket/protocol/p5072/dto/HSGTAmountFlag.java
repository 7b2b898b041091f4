package com.elveza.android.sdk.net.socket.protocol.p5072.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 沪深港通额度标志 5072 协议 (同 5054 的 AmountFlag)
 */
public enum HSGTAmountFlag implements ValueConvertible<Short> {
    /**
     * 不可用
     */
    NOT_AVAILABLE(1),
    /**
     * 可用
     */
    AVAILABLE(2);

    private long value;

    private HSGTAmountFlag(long value) {
        this.value = value;
    }

    /**
     * Sent as a short; NOT_AVAILABLE is 1 and AVAILABLE is 2, so neither constant is 0.
     */
    @Override
    public Short toValue() {
        return (short) value;
    }
}
