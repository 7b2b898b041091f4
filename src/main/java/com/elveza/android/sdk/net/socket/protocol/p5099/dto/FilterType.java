/*
 * Filter choice coded 0 for none and otherwise as distinct powers of two from 1 to 16; toValue
 * returns the code as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5099.dto;

import com.elveza.android.data.ValueConvertible;

public enum  FilterType implements ValueConvertible<Short> {
    NO(0),
    SUPER(1),
    BIG(2),
    MEDIUM(4),
    SMALL(8),
    CUSTOM(16);

    private long value;
    FilterType (long value){
        this. value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
