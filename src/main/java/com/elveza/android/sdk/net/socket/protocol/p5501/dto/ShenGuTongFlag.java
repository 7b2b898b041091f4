package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 深股通标志 5501 协议 (同 5056 的 ShenGuTongFlag)
 */
public enum ShenGuTongFlag implements ValueConvertible<Short> {
    /**
     * 非深股通
     */
    NON_SGT(0),
    /**
     * 是深股通
     */
    SGT(1);

    private long value;

    private ShenGuTongFlag(long value) {
        this.value = value;
    }

    /**
     * Narrowed to a short for the codec; NON_SGT is 0 and SGT is 1.
     */
    @Override
    public Short toValue() {
        return (short) value;
    }
}
