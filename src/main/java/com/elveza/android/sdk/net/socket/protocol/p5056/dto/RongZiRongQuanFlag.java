/*
 * Gives the RongZiRongQuan flag its 5056 wire codes, 0 for NON_RZRQ and 1 for RZRQ; toValue
 * narrows the stored long to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 融资融券标志 5056 协议
 */
public enum RongZiRongQuanFlag implements ValueConvertible<Short> {
    /**
     * 非融资融券
     */
    NON_RZRQ(0),
    /**
     * 是融资融券
     */
    RZRQ(1);

    private long value;

    private RongZiRongQuanFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
