package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5501 请求的数据类型: 无附加数据.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum DataType implements ValueConvertible<Short> {
    Nothing(0);

    private long value;

    DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
