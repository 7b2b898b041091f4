/*
 * Maps three income kinds to wire codes 1, 2 and 3, which toValue narrows from the stored long to
 * a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.ValueConvertible;

public enum OTCIncomeType implements ValueConvertible<Short> {
    INCOME_M(1), INCOME_H(2), INCOME_W(3);
    private long value;

    OTCIncomeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
