/*
 * Maps the three 板块 categories (地区, 行业, 概念) to the codes 1, 2 and 3, which toValue returns as a
 * Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5012.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 板块类型
 */
public enum BanKuaiType implements ValueConvertible<Short> {
    REGION              (1), //地区
    TRADE               (2), //行业
    CONCEPT             (3), //概念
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
