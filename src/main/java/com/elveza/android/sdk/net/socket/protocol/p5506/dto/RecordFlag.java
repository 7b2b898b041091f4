/*
 * Wire codes for a record change, 0 for a new or updated record and 1 for a deletion, returned as
 * a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

import com.elveza.android.data.ValueConvertible;

public enum RecordFlag implements ValueConvertible<Short> {
    NEW_OR_UPDATE(0),
    DELETE(1);

    private long value;

    private RecordFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
