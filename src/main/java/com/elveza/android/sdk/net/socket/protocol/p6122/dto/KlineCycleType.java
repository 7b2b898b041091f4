package com.elveza.android.sdk.net.socket.protocol.p6122.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线压缩段类型<br/>
 * 1->分钟；2->5分钟；3->15分钟；4->30分钟；5->60分钟；6->120分钟；<br/>
 * 7->日；8->周；9->月；10->季；11->半年；12->年<br/>
 * Codes rise with cycle length, 1 for MIN1 through 12 for YEAR. Codes below DAY's 7 mark minute
 * cycles.
 */
public enum KlineCycleType implements ValueConvertible<Short> {
    MIN1(1L), MIN5(2L), MIN15(3L), MIN30(4L), MIN60(5L), MIN120(6L),
    DAY(7L), WEEK(8L), MONTH(9L), SEASON(10L), HALFYEAR(11L), YEAR(12L);

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
