/*
 * Read from each 逐笔成交 reply; YES (1) means a start, total and position block comes before the
 * return count, NO (0) only the count.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 主动推送标记
 * 1:需要推送
 * 0:不需要推送
 */
public enum PushFlag implements ValueConvertible<Short> {
    YES         (1), //需要推送
    NO          (0), //不需要推送
    ;

    private long value;

    PushFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
