/*
 * Buy/sell direction coded as a short, BUY as 0 and SELL as 1; requests write it and replies read
 * it back at the same position.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 买卖类型
 * 买卖标志 1 卖出
 */
public enum BuySellFlag implements ValueConvertible<Short> {
    BUY         (0), //买
    SELL        (1), //卖
    ;

    private long value;

    BuySellFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
