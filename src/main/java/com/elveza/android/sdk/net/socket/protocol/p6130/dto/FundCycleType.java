/*
 * Enumerates fund look-back periods, from one month through since inception, each coded 1 to 8;
 * toValue narrows the stored long code to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6130.dto;

import com.elveza.android.data.ValueConvertible;

public enum FundCycleType implements ValueConvertible<Short> {
    /** 1月 */
    MONTH(1),
    /** 3月 */
    SEASON(2),
    /**  半年 */
    HALFYEAR(3),
    /** 一年 */
    ONEYEAR(4),
    /** 三年 */
    THREEYEARS(5),
    /** 五年 */
    FIVEYEARS(6),
    /** 本年 */
    THISYEAR(7),
    /** 成立以来 */
    TOTAL(8);

    private long value;

    FundCycleType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
