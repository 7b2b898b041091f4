package com.elveza.android.sdk.net.socket.protocol.p6125.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线压缩段类型<br/>
 * 1->分钟；2->5分钟；3->15分钟；4->30分钟；5->60分钟；6->120分钟；<br/>
 * 7->日；8->周；9->月；10->季；11->半年；12->年
 *
 */
public enum KlineCycleType implements ValueConvertible<Short> {

    /**
     * Codes 1 to 6 are minute cycles and 7 upward are day or longer; the protocol's encode
     * compares a cycle with DAY's code to tell them apart.
     */
    MIN1(1),
    MIN5(2),
    MIN15(3),
    MIN30(4),
    MIN60(5),
    MIN120(6),
    DAY(7),
    WEEK(8),
    MONTH(9),
    SEASON(10),
    HALFYEAR(11),
    YEAR(12),

    ;

    private long value;

    KlineCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

}
