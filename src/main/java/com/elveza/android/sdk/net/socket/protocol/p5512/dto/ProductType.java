/*
 * Gives each product kind a wire code, 1 to 14 in declaration order plus 99 for OTHER; toValue
 * narrows the stored long to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.ValueConvertible;

public enum ProductType implements ValueConvertible<Short> {
    COMMON(1),
    PREFERRED(2),
    DERIVATIVE(3),
    DEBT(4),
    ETF(5),
    RIGHTS(6),
    DR(7),
    REIT(8),
    OT(9),
    LEVER(10),
    CBBC(11),
    DR1(12),
    NR(13),
    ELI(14),
    OTHER(99);
    private long value;

    ProductType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
