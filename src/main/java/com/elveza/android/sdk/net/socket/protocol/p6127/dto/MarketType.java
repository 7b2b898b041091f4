package com.elveza.android.sdk.net.socket.protocol.p6127.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 沪深港通成交明细的市场: HS 沪股通/深股通 (北向), HK 港股通 (南向).
 */
public enum MarketType implements ValueConvertible<Short> {

    HS(0),
    HK(1);

    private long value;

    MarketType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
