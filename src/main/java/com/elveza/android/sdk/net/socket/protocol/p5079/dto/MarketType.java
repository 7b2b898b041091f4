package com.elveza.android.sdk.net.socket.protocol.p5079.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 指数所在市场: SH 上证指数, SZ 深证成指.
 */
public enum MarketType implements ValueConvertible<Short> {

    SH(0),
    SZ(1);

    private long value;

    MarketType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
