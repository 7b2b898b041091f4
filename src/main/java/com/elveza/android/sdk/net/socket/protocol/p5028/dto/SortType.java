/*
 * Sort direction with DESC as 0 and ASC as 1, the reverse of the p5012 SortType, so the two must
 * not be swapped.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排序类型
 */
public enum SortType implements ValueConvertible<Short> {
    DESC            (0), //降序
    ASC             (1), //升序
    ;

    private long value;

    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
