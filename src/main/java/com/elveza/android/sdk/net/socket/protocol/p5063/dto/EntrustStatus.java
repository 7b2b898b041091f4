/*
 * Order status codes sent as Shorts; the five constants run from 0 to 4 in declaration order, so
 * toValue() equals ordinal() for each one.
 */
package com.elveza.android.sdk.net.socket.protocol.p5063.dto;

import com.elveza.android.data.ValueConvertible;

public enum EntrustStatus implements ValueConvertible<Short> {
    /**
     * 未知状态
     */
    NON_STAT(0),
    /**
     * 全部成交
     */
    DEAL_ALL(1),
    /**
     * 部分成交
     */
    DEAL_PART(2),
    DEAL_CANCEL(3),
    DEAL_ADD(4);

    private EntrustStatus(long value) {
        this.value = value;
    }

    private long value;


    @Override
    public Short toValue() {
        return (short) this.value;
    }
}
