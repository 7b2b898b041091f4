/*
 * Board category codes for p5028: ALL as 0 plus region 1, trade 2 and concept 3; unlike the p5012
 * enum it has a zero value.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 板块类型
 * 0: 无效类型
 */
public enum BanKuaiType implements ValueConvertible<Short> {
    ALL         (0), //无效类型
    REGION      (1), //地区
    TRADE       (2), //行业
    CONCEPT     (3), //概念
    ;

    private long value;

    BanKuaiType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
