package com.elveza.android.sdk.net.socket.protocol.p5529.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5529 美股盘前盘后标志: 盘前, 盘后.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum TimeFlag implements ValueConvertible<Short> {
    PRE(0),
    POST(1);

    private long value;

    TimeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
