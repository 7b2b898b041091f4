/*
 * Result codes for p5520, each turned into a short by toValue: OK is 0, ERROR_CLIENT_ID is 1 and
 * ERROR_CLIENT_DATA is 2.
 */
package com.elveza.android.sdk.net.socket.protocol.p5520.dto;

import com.elveza.android.data.ValueConvertible;

public enum ResultCode implements ValueConvertible<Short> {
    OK(0),
    ERROR_CLIENT_ID(1),
    ERROR_CLIENT_DATA(2);

    private long value;

    ResultCode(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
