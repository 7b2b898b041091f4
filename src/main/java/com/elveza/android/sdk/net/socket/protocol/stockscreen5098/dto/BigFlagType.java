/*
 * Maps the short codes 0, 1 and 2 in a row's cBigFlag field (id 6) to NO, SELL and BUY; toValue
 * narrows the stored long.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum BigFlagType implements ValueConvertible<Short> {
    NO(0x0000),
    SELL(0x0001),
    BUY(0x0002);

    private long value;
    BigFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
