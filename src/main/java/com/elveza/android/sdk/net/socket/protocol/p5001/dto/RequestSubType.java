package com.elveza.android.sdk.net.socket.protocol.p5001.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 统计周期; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum RequestSubType implements ValueConvertible<Short> {

    /** 1日 */
    ONE_DAY(0),
    /** 3日 */
    THREE_DAY(1),
    /** 10日 */
    TEN_DAY(2);

    private long value;

    RequestSubType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
