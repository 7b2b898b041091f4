/*
 * Selects how wide each returned field id is, BYTE as 0 and SHORT as 1; toValue yields that code
 * as a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 返回数据的Field id 的数据类型
 * 如果是byte表示是一个字节的，short表示的是两个字节的
 */
public enum FieldIdArrayType implements ValueConvertible<Short> {
    BYTE        (0), //一个字节
    SHORT       (1), //两个字节
    ;

    private long value;

    FieldIdArrayType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
