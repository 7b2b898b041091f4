/*
 * Sort-direction codes, descending as 0 and ascending as 1; toValue narrows the stored long code
 * to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排序类型.
 */
public enum SortType implements ValueConvertible<Short> {

    /**
     * 降序.
     */
    DESC(0),
    /**
     * 升序.
     */
    ASC(1),
    ;

    private long value;

    private SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
