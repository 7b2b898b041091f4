package com.elveza.android.sdk.net.socket.protocol.p5001.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 列表范围; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum ListRangeType implements ValueConvertible<Short> {

    /** 沪深A股 */
    HU_SHEN_A(0),
    /** 上证A股 */
    SHANG_ZHENG_A(1),
    /** 深证A股 */
    SHEN_ZHENG_A(2),
    /** 中小板 */
    ZHONG_XIAO_PLATE(3),
    /** 创业板 */
    CHUANG_YE_PLATE(4),
    /** 某类板块 (见 PlateType) */
    PLATE_TYPE(5),
    /** 某个板块的个股 (见 PLATE_ID) */
    PLATE_ID(6);

    private long value;

    ListRangeType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
