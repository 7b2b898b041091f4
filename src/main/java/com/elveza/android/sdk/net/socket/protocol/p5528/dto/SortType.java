/*
 * Two sort orders, ASC as 0 and DESC as 1. toValue narrows the stored long to the short that the
 * sorted-list request writes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5528.dto;

import com.elveza.android.data.ValueConvertible;

public enum SortType implements ValueConvertible<Short> {
    ASC(0x0000),
    DESC(0x0001);

    private long value;
    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
