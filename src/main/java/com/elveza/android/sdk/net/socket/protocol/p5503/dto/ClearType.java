/*
 * Wire codes for a yes/no clear choice: NO is 0 and YES is 1, and toValue returns them narrowed to
 * a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearType implements ValueConvertible<Short> {
    NO(0),
    YES(1);

    private long value;

    private ClearType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
