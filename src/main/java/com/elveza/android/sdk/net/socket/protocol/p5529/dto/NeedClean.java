package com.elveza.android.sdk.net.socket.protocol.p5529.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5529 是否要求清除客户端已有的数据(0-否,1-是)
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum NeedClean implements ValueConvertible<Short> {
    NO(0),
    YES(1);

    private long value;

    NeedClean(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
