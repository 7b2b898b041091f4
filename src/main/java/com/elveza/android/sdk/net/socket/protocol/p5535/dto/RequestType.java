package com.elveza.android.sdk.net.socket.protocol.p5535.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5535 基金排序的请求类型: 市场, 自选, 板块, 市场加类型. Each code is the number in the constant's
 * name; constants that share a number are one request type under the names the lists use.
 * <p>
 * The server's own numbering is not known here (no such server exists in this build).
 */
public enum RequestType implements ValueConvertible<Short> {
    T0_SHI_CHANG(0),
    T0_MARKET(0),
    T1_SELF_STOCK(1),
    T2_BAN_KUAI(2),
    T4_SHI_CHANG_JIA_LEI_XING(4),
    T4_MARKET_TYPE(4);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
