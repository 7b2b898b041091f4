/*
 * Short codes 1 to 4 for a row's cTradeFlag field (id 5). No constant has code 0, and toValue
 * narrows the stored long.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeFlagType implements ValueConvertible<Short> {
    SELL(0x0001),
    BUY(0x0002),
    UNKNOWN(0x0003),
    JINGJIA(0x0004),
    ;

    private long value;
    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
