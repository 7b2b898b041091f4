/*
 * Request scope where WHOLE is coded 1 and PARTIAL 0, so declaration order does not match the
 * codes; toValue yields a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5101.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 数据请求类型
 */
public enum DataType implements ValueConvertible<Short> {
    /** 请求所有数据*/
    WHOLE(1),
    /** 请求最新一部分数据,一般情况下分时是最新的交易成交，k线是最新一天 */
    PARTIAL(0);
    private long value;
    DataType (long value){
        this. value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
