package com.elveza.android.sdk.net.socket.protocol.p6128.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * Sent as short code 1 or 2; the number is what the server sees.
 */
public enum RequestType implements ValueConvertible<Short> {    
    /**场外基金*/
    OTCFUND (1),
    /**货币基金*/
    MONEYFUND (2);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
