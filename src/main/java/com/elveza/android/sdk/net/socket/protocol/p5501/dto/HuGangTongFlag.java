package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 沪股通标志 5501 协议 (同 5056 的 HuGuTongFlag)
 */
public enum HuGangTongFlag implements ValueConvertible<Short> {
    /**
     * 非沪股通
     */
    NON_HGT(0),
    /**
     * 是沪股通
     */
    HGT(1);

    private long value;

    private HuGangTongFlag(long value) {
        this.value = value;
    }

    /**
     * Narrowed to a short for the codec; NON_HGT is 0 and HGT is 1.
     */
    @Override
    public Short toValue() {
        return (short) value;
    }
}
