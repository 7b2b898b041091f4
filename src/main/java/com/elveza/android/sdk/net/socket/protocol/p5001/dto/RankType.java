package com.elveza.android.sdk.net.socket.protocol.p5001.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 排行依据; sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum RankType implements ValueConvertible<Short> {

    /** 涨幅 */
    UP_RANGE(0),
    /** 增仓占比 */
    JING_BI(1),
    /** 排名 */
    RANK(2),
    /** 最新价 */
    NEW_PRICE(3);

    private long value;

    RankType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
