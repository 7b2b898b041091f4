/*
 * Two-valued flag with wire codes YES = 1 and NO = 0, stored as a long and narrowed to Short by
 * toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5513.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearLocal implements ValueConvertible<Short> {
    YES((byte) 1), NO((byte) 0);

    private long value;

    ClearLocal(byte v) {
        this.value = v;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
