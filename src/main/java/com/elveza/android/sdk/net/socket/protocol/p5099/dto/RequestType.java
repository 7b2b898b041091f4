/*
 * Chooses whether rows are requested by count (0) or by time (1); toValue sends the code as a
 * short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5099.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    /** 按条数请求*/
    COUNT(0),
    /** 按时间请求*/
    TIME(1);
    private long value;
    RequestType (long value){
        this. value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
