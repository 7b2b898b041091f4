/*
 * Two-state flag sent as a Short: NO gives 0 and YES gives 1, so ordinal() matches the code.
 */
package com.elveza.android.sdk.net.socket.protocol.p5062.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearStatus implements ValueConvertible<Short> {
    NO(0),
    YES(1);

    private long value;

    private ClearStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
