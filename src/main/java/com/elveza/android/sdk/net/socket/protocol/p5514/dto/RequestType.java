package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期货成交明细 5514 请求类型 ($flag): COUNT 按笔数, POSITION 按位置; COUNT makes encode send extPara2 as 0.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum RequestType implements ValueConvertible<Short> {
    COUNT(0),
    POSITION(1);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
