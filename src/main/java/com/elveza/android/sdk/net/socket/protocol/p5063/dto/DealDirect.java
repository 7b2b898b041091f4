/*
 * Deal directions sent as Shorts: BUY is 1 and SELL is 2, the reverse of the TradeFlagType codes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5063.dto;

import com.elveza.android.data.ValueConvertible;

public enum DealDirect implements ValueConvertible<Short> {
    BUY(1),
    SELL(2);

    private DealDirect(long value) {
        this.value = value;
    }

    private long value;

    @Override
    public Short toValue() {
        return (short)value;
    }
}
