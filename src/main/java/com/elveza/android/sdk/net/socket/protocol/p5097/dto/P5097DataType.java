/*
 * Names the five value encodings selected by an item's 3-bit type field; toValue narrows each code
 * to Short for comparison.
 */
package com.elveza.android.sdk.net.socket.protocol.p5097.dto;

import com.elveza.android.data.ValueConvertible;

public enum P5097DataType implements ValueConvertible<Short> {
    INT(0), LARGE(1L), ULARGE(2L), STRING(3L),
    STRING2(4L);
    private long value;
    P5097DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
