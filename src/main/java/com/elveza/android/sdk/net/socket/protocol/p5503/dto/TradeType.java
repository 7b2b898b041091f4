/*
 * Wire codes for the trade direction, with BUY as 1 and SELL as 2, returned as a Short by toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeType implements ValueConvertible<Short> {
    BUY(1),
    SELL(2);

    private long value;

    private TradeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
