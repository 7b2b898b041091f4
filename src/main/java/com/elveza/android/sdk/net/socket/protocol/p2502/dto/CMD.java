package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * P2502 优先级服务器列表的命令: 无操作.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum CMD implements ValueConvertible<Short> {
    NO_OP(0);

    private long value;

    CMD(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
