package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期货成交明细 5514 成交性质: 默认(无), 多平, 空平, 多开, 空开, 多换, 空换, 双开, 双平.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum PropertyFlagType implements ValueConvertible<Short> {
    DEFAULT(0),
    DUOPING(1),
    KONGPING(2),
    DUOKAI(3),
    KONGKAI(4),
    DUOHUAN(5),
    KONGHUAN(6),
    SHUANGKAI(7),
    SHUANGPING(8);

    private long value;

    PropertyFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
