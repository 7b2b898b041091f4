/*
 * Maps three earnings units to the fixed codes 1 to 3; toValue casts each stored long code to the
 * Short that ValueConvertible exposes.
 */
package com.elveza.android.sdk.net.socket.protocol.p6130.dto;

import com.elveza.android.data.ValueConvertible;

public enum EarnUnit implements ValueConvertible<Short> {

    /** 百 */
    HUNDRED(1),
    /** 万 */
    TEN_THOUSAND(2),
    /** 百万 */
    MILLION(3);

    private long value;

    EarnUnit(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
