/*
 * Codes 0 to 6 that PankouDataParser compares with the low three bits of an item's type flags to
 * choose how the item's value is read.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511.dto;

import com.elveza.android.data.ValueConvertible;

public enum P5511DataType implements ValueConvertible<Short> {
    INT(0),
    LARGE(1),
    ULARGE(2),
    STRING(3),
    STRING2(4),
    INT64(5),
    STRINGUTF8(6);

    private long value;

    private P5511DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
