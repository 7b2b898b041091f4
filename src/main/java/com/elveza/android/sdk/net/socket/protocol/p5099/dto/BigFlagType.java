/*
 * Three-way flag with wire codes 0 (not shown), 1 (sell) and 2 (buy); toValue narrows the stored
 * long to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5099.dto;

import com.elveza.android.data.ValueConvertible;

public enum BigFlagType implements ValueConvertible<Short> {

    /** 不显示 */
    NO(0),
    /** 卖出 */
    SELL(1),
    /** 买入 */
    BUY(2);
    private long value;
    BigFlagType (long value){
        this. value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
