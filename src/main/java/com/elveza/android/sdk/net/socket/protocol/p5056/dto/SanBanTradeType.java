/*
 * Each code is the ASCII value of the letter in its constant's name, so METHOD_T sends 84, the
 * code of 'T'; toValue returns it as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 新三板交易方式 5056 协议
 */
public enum SanBanTradeType implements ValueConvertible<Short> {
    METHOD_T(84),    //T：定价/成交
    METHOD_M(77),    //M：做市/成交
    METHOD_B(66),    //B: 盘后竞价
    METHOD_C(67),    //C：集合/成交
    METHOD_O(79);    //O:做市转让

    private long value;

    private SanBanTradeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
