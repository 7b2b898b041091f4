/*
 * Yes/no switch with wire codes 0 and 1; toValue narrows the long code to a short for the codec.
 */
package com.elveza.android.sdk.net.socket.protocol.p5099.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearStatus implements ValueConvertible<Short> {
    /** 不坐清盘*/
    NO(0),
    /** 做清盘*/
    YES(1);

    private long value;

    ClearStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
