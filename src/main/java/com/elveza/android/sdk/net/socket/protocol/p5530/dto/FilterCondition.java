package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5530 筛选条件的比较方式: 等于其中之一, 介于两值之间, 小于, 大于; numbered in order (the server's
 * numbering is not known here).
 */
public enum FilterCondition implements ValueConvertible<Short> {
    EXACTLY_MATCH,
    BETWEEN,
    LESS_THAN,
    GREATER_THAN;

    @Override
    public Short toValue() {
        return (short) ordinal();
    }
}
