/*
 * Per-record flag for p5520 whose toValue gives the short used on the wire: 0 for NEW_OR_UPDATE
 * and 1 for DELETE.
 */
package com.elveza.android.sdk.net.socket.protocol.p5520.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 新增或更新数据、删除数据(0-new or update, 1-delete)
 */
public enum RecordFlag implements ValueConvertible<Short> {
    NEW_OR_UPDATE(0),
    DELETE(1),
    ;

    private long value;

    RecordFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) this.value;
    }
}
