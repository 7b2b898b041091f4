/*
 * Yes/no flag sent as a Short; YES is declared first but coded 1 and NO is coded 0, so ordinal()
 * is the opposite of the code.
 */
package com.elveza.android.sdk.net.socket.protocol.p5064.dto;

import com.elveza.android.data.ValueConvertible;

public enum BigFlag implements ValueConvertible<Short> {
    YES(1), NO(0);

    private BigFlag(long value) {
        this.value = value;
    }

    private long value;


    @Override
    public Short toValue() {
        return (short) value;
    }
}
