/*
 * Chooses which option contracts a list request covers: all contracts (0), calls (1) or puts (2);
 * toValue narrows the stored long to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期权列表类型.
 */
public enum OptionListType implements ValueConvertible<Short> {

    /**
     * 所有合约.
     */
    ALL(0),
    /**
     * 认购.
     */
    CALL(1),
    /**
     * 认沽.
     */
    PUT(2),
    ;

    private long value;

    private OptionListType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
