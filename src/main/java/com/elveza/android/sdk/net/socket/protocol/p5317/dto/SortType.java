/*
 * Gives the two sort directions, DESC as 0 and ASC as 1, each returned as a Short by toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5317.dto;

import com.elveza.android.data.ValueConvertible;

public enum SortType implements ValueConvertible<Short> {
    DESC(0),
    ASC(1);

    private long value;

    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
