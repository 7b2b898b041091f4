/*
 * Maps request kinds to short codes: 1, 5 and 10 for one-, five- and ten-day big-order data, and 0
 * for anything else.
 */
package com.elveza.android.sdk.net.socket.protocol.p5012.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 请求类型
 */
public enum RequestType implements ValueConvertible<Short> {
    D1_DDE              (1), //一日大单
    D5_DDE              (5), //五日大单
    D10_DDE             (10), //十日大单
    OTHER               (0), //其它
    ;

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
