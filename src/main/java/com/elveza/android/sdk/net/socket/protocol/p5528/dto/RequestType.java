/*
 * Lists the request types with their codes 0, 1, 2, 4 and 8. toValue narrows the stored long to
 * the short that the sorted-list request writes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5528.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short> {
    MarketCode(0x0000),
    SelfStockCode(0x0001),
    BKCode(0x0002),
    MarketAndType(0x0004),
    IndustryBKStock(0x0008);

    private long value;
    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
