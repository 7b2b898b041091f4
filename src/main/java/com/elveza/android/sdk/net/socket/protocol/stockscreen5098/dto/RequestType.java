/*
 * Values for the request's flag short. COUNT (0) makes encode set extPara2Field to zero, while
 * TIME (1) leaves it as given.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    COUNT(0x0000),
    TIME(0x0001);

    private long value;
    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
