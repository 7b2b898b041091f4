/*
 * Option exchange flags: 10 for the Shanghai exchange, 11 for the China Financial Futures Exchange
 * and 12 for the Shenzhen exchange; toValue narrows the stored long code to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期权标记.
 */
public enum OptionFlag implements ValueConvertible<Short> {

    /**
     * 上交所.
     */
    ShangJiaoSuo(10),
    /**
     * 中金所.
     */
    ZhongJinSuo(11),
    /**
     * 深交所.
     */
    ShenJiaoSuo(12),
    ;

    private long value;

    private OptionFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
