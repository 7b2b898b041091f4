package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5501 股票交易状态: 停牌, 熔断.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum StockTradeStatus implements ValueConvertible<Short> {
    Suspension(0),
    Sidecar(1);

    private long value;

    StockTradeStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
