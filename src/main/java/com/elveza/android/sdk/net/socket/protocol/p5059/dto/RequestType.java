/*
 * Lists the query modes for this request; toValue hands each one's code to the wire as a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5059.dto;

import com.elveza.android.data.ValueConvertible;

public enum  RequestType implements ValueConvertible<Short> {
    /**
     * 按市场、代码查询
     */
    T0_MARKET_CODE(0),
    T1_MARKET_TYPE(1),
    /**
     * 按板块代码查询
     */
    T2_BAN_CODE(2),
    /**
     * 查询自选股列表
     */
    T3_SELF_STOCK(3);

    private RequestType(long value) {
        this.value = value;
    }

    private long value;

    @Override
    public Short toValue() {
        // The cast keeps only the low 16 bits, so codes 0 to 3 pass through unchanged.
        return (short)value;
    }
}
