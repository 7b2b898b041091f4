package com.elveza.android.sdk.net.socket.protocol.p5002.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 板块类型; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum PlateType implements ValueConvertible<Short> {

    /** 行业板块 */
    INDUSTRY_PLATE(0),
    /** 概念板块 */
    CONCEPT_PLATE(1),
    /** 地域板块 */
    AREA_PLATE(2);

    private long value;

    PlateType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
