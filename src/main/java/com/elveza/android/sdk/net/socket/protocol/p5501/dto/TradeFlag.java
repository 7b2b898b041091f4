package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 交易状态 5501/5512 协议: 盘前, 交易中, 盘后, 已收盘.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in the order of the trading day.
 */
public enum TradeFlag implements ValueConvertible<Short> {
    /**
     * 盘前
     */
    BeforeTrading(0),
    /**
     * 交易中
     */
    Trading(1),
    /**
     * 盘后
     */
    AfterTrading(2),
    /**
     * 已收盘
     */
    Finished(3);

    private long value;

    TradeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
