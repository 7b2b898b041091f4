package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期权成交的开平性质: 多开, 空开, 多平, 空平, 多换, 空换, 双开, 双平.
 */
public enum PropertyType implements ValueConvertible<Short> {

    DUOKAI(0),
    KONGKAI(1),
    DUOPING(2),
    KONGPING(3),
    DUOHUAN(4),
    KONGHUAN(5),
    SHUANGKAI(6),
    SHUANGPING(7);

    private long value;

    PropertyType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
