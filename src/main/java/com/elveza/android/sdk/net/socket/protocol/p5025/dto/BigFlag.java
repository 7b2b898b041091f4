/*
 * Marks whether a trade row is a big order, YES as 1 and NO as 0, decoded as a short from column
 * id 3.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 大单类型
 */
public enum BigFlag implements ValueConvertible<Short> {
    YES         (1), //大单
    NO          (0), //非大单
    ;

    private long value;

    BigFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
