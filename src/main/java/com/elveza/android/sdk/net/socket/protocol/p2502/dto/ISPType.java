package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * P2502 返回的客户端网络运营商: 未知, 电信, 联通, 移动, 铁通, 教育网, 海外.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum ISPType implements ValueConvertible<Short> {
    UNKOWN(0),
    DIAN_XIN(1),
    LIAN_TONG(2),
    YI_DONG(3),
    TIE_TONG(4),
    JIAO_YU_WANG(5),
    HAI_WAI(6);

    private long value;

    ISPType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
