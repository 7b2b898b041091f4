package com.elveza.android.sdk.net.socket.protocol.p5075.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5075 大数据列表的类型: 分价表 (价格与买卖量), 成交量分布 (量的区间与涨跌量).
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum DataType implements ValueConvertible<Short> {
    PRICE(0),
    VOLUME(1);

    private long value;

    DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
