/*
 * Bit flags for filterValueField, each a distinct bit so they can be OR-combined. encode checks
 * only CUSTOM (0x10) to decide whether to send the volume bounds.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum FilterType implements ValueConvertible<Short> {
    NO(0x0000),
    SUPER(0x0001),
    BIG(0x0002),
    MEDIUM(0x0004),
    SMALL(0x0008),
    CUSTOM(0x0010),
    ;

    private long value;
    FilterType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
