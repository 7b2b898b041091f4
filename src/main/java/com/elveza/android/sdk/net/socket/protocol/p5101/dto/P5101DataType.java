/*
 * Data-type tag whose seven codes run 0 through 6 in declaration order, so each code equals its
 * ordinal; toValue returns it as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5101.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 请求的数据类型
 */
public enum P5101DataType implements ValueConvertible<Short> {
    INT(0),
    LARGE(1),
    ULARGE(2),
    STRING(3),
    STRING2(4),
    INT64(5),
    STRINGUTF8(6);

    private long value;
    P5101DataType (long value){
        this. value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
