/*
 * Lists request kinds, each tied to a fixed number that toValue returns as a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5317.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    BK_STOCK(0),
    SELF_STOCK(1),
    MARKET(2),
    MARKET_TYPE(3),
    FUNCTION_TYPE(5),
    INDEX_STOCK(6),
    ETF_POSITION(7);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        // The narrowing cast keeps the low 16 bits; every constant here fits.
        return (short) value;
    }
}
