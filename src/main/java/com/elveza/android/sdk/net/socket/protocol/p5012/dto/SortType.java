/*
 * Maps sort direction to a short code, ascending as 0 and descending as 1, the reverse of the
 * p5028 SortType.
 */
package com.elveza.android.sdk.net.socket.protocol.p5012.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排序类型
 */
public enum SortType implements ValueConvertible<Short> {
    ASC             (0), //升序
    DESC            (1), //降序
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
