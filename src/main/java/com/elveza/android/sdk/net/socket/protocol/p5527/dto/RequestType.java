package com.elveza.android.sdk.net.socket.protocol.p5527.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5527 板块排序的请求类型: 市场, 板块, 市场加类型. Each code is the number in the constant's name
 * (MarketAndType is 4).
 * <p>
 * The server's own numbering is not known here (no such server exists in this build).
 */
public enum RequestType implements ValueConvertible<Short> {
    T0_SHI_CHANG(0),
    T2_BAN_KUAI(2),
    MarketAndType(4);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
