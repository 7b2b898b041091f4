/*
 * Gives the element width of a field-id array, BYTE as code 0 and SHORT as code 1; toValue narrows
 * the stored long code to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 域id数组的元素类型.
 */
public enum FieldIdArrayType implements ValueConvertible<Short> {

    /**
     * 域id以byte表示.
     */
    BYTE(0),
    /**
     * 域id以short表示.
     */
    SHORT(1),
    ;

    private long value;

    private FieldIdArrayType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
