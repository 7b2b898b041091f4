/*
 * Sort directions sent as Shorts: DESC is declared first but carries 1 and ASC carries 0, so
 * ordinal() differs from the wire value.
 */
package com.elveza.android.sdk.net.socket.protocol.p5059.dto;

import com.elveza.android.data.ValueConvertible;

public enum SortType implements ValueConvertible<Short> {
    /**
     * 倒序
     */
    DESC(1),
    /**
     * 升序
     */
    ASC(0);

    private SortType(long value) {
        this.value = value;
    }

    private long value;


    @Override
    public Short toValue() {
        return (short) this.value;
    }
}
