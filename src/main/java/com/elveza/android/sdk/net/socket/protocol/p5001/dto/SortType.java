package com.elveza.android.sdk.net.socket.protocol.p5001.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排序方式; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum SortType implements ValueConvertible<Short> {

    /** 降序 */
    DESC(0),
    /** 升序 */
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
