/*
 * Gives each trading status its wire code; the codes are sparse (0, 2, 3, 9), so ordinal() never
 * matches toValue().
 */
package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeStatus implements ValueConvertible<Short> {

    NORMAL(0),
    HALT(2),
    RECOVER(3),
    TING_PAI(9);
    private long value;

    TradeStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

}
