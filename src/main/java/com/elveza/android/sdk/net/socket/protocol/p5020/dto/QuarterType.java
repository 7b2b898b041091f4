/*
 * Maps the four quarters of a year to short codes 1 through 4; toValue casts the stored long
 * through int down to Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5020.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 类型
 */
public enum QuarterType implements ValueConvertible<Short> {
    YiJiDu          (1),    //一季度
    ErJiDu          (2),    //二季度
    SanJiDu         (3),    //三季度
    SiJiDu          (4),    //四季度
    ;

    private long value;

    QuarterType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
