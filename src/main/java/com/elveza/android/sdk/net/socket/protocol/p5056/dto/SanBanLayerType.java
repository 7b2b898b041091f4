/*
 * Gives the three SanBan layers their 5056 wire codes, 1 for BASE, 2 for INNOVATE and 3 for
 * COLLECTION, returned as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 新三板层次 5056 协议
 */
public enum SanBanLayerType implements ValueConvertible<Short> {
    BASE(1),          //基础
    INNOVATE(2),      //创新
    COLLECTION(3);    //集合

    private long value;

    private SanBanLayerType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
