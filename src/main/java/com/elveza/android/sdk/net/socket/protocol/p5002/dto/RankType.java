package com.elveza.android.sdk.net.socket.protocol.p5002.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排行依据; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum RankType implements ValueConvertible<Short> {

    /** 涨幅 */
    ZHANG_FU(0),
    /** 净额 */
    JING_E(1),
    /** 最新价 */
    ZUI_XIN_JIA(2);

    private long value;

    RankType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
