package com.elveza.android.sdk.net.socket.protocol.p5535.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5535 排序方向: 不排序, 升序, 降序.
 * <p>
 * The server's own numbering is not known here (no such server exists in this build): the codes
 * are numbered in order.
 */
public enum SortType implements ValueConvertible<Short> {
    NONE(0),
    ASC(1),
    DESC(2);

    private long value;

    SortType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
