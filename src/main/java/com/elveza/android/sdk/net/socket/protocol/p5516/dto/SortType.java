/*
 * Sort order codes for p5516, each sent as a short through toValue: ASC gives 0 and DESC gives 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5516.dto;

import com.elveza.android.data.ValueConvertible;

public enum SortType implements ValueConvertible<Short> {
    ASC(0),
    DESC(1),
    ;

    private long value;

    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) this.value;
    }
}
