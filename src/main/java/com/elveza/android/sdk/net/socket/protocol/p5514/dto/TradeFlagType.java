package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期货成交明细 5514 成交方向: 买, 卖, 未知, 板块.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum TradeFlagType implements ValueConvertible<Short> {
    BUY(0),
    SELL(1),
    UNKNOWN(2),
    BANKUAI(3);

    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
