/*
 * Request mode as a wire short: COUNT is 0, and with it TradeRecordProtocol resets position to 0;
 * TIME is 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    COUNT(0),
    TIME(1),
    ;

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
