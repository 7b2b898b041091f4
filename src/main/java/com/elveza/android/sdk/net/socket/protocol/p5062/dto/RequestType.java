/*
 * Request modes sent as Shorts: COUNT is 0 and TIME is 1, which matches their declaration order.
 */
package com.elveza.android.sdk.net.socket.protocol.p5062.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    COUNT(0), TIME(1);

    private RequestType(long value) {
        this.value = value;
    }

    private long value;


    @Override
    public Short toValue() {
        return (short) value;
    }
}
