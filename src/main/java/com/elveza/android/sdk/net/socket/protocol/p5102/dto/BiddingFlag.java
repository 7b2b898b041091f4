/*
 * Two-valued flag enum: YES holds 1 and NO holds 0, and toValue narrows the stored long to a
 * Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5102.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 集合竞价标志
 */
public enum BiddingFlag implements ValueConvertible<Short> {
    YES(1), NO(0);

    private long value;

    private BiddingFlag(long v) {
        this.value = v;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
