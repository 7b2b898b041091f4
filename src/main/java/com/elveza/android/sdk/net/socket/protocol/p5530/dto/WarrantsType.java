package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 权证类型: 认购, 认沽, 牛证, 熊证; numbered from 1 in order (the server's numbering is not known
 * here). toValueStr gives the number as the filter sends it.
 */
public enum WarrantsType implements ValueConvertible<Short> {
    REN_GOU,
    REN_GU,
    NIU_ZHENG,
    XIONG_ZHENG;

    @Override
    public Short toValue() {
        return (short) (ordinal() + 1);
    }

    public String toValueStr() {
        return String.valueOf(toValue());
    }
}
