/*
 * Short codes 0 to 2 for a row's cSBTradeType field (id 7), read through EnumCodec; toValue
 * narrows the stored long to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum SBTradeType implements ValueConvertible<Short> {
    NORMAL(0x0000),
    REFERENCE(0x0001),
    BIGDEAL(0x0002),
    ;

    private long value;
    SBTradeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
