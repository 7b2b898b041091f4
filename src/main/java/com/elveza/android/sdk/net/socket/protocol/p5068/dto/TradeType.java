/*
 * Trade-method codes built from the letters T, M, B, C and O. Each char literal is widened to a
 * long, and toValue returns its character code as a short, so METHOD_T gives 84.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 交易类型.
 */
public enum TradeType implements ValueConvertible<Short> {

    /**
     * T.
     */
    METHOD_T('T'),
    /**
     * M.
     */
    METHOD_M('M'),
    /**
     * B.
     */
    METHOD_B('B'),
    /**
     * C.
     */
    METHOD_C('C'),
    /**
     * O.
     */
    METHOD_O('O'),
    ;

    private long value;

    private TradeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
