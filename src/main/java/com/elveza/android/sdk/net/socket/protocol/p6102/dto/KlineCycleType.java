/*
 * Lists the twelve K-line cycles with codes 1 to 12. KlineDdyProtocol writes a cycle through
 * ShortCodec and compares it against DAY's code to tell intraday cycles apart.
 */
package com.elveza.android.sdk.net.socket.protocol.p6102.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线周期类型
 */
public enum KlineCycleType implements ValueConvertible<Short> {
    MIN1(1),          // 1分钟线
    MIN5(2),          // 5分钟线
    MIN15(3),         // 15分钟线
    MIN30(4),         // 30分钟线
    MIN60(5),         // 60分钟线
    MIN120(6),        // 120分钟线
    DAY(7),           // 日线
    WEEK(8),          // 周线
    MONTH(9),         // 月线
    SEASON(10),       // 季线
    HALFYEAR(11),     // 半年线
    YEAR(12);         // 年线

    private long value;
    private KlineCycleType(long value) {
        this.value = value;
    }
    @Override
    public Short toValue() {
        // The narrowing cast is lossless because every code lies between 1 and 12.
        return (short) value;
    }
}
