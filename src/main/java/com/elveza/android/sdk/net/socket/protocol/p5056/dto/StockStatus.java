/*
 * Gives stock status its 5056 wire codes, 0 for NORMAL, 2 for HALT_TEMP and 3 for HALT; no
 * constant uses code 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 状态判断_股票 5056 协议
 */
public enum StockStatus implements ValueConvertible<Short> {
    NORMAL(0),       //正常
    HALT_TEMP(2),    //停牌但临时
    HALT(3);         //停牌

    private long value;

    private StockStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
