package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 期权成交的买卖方向: BUY 主动买, SELL 主动卖, PING 平盘, JIHE 集合竞价.
 */
public enum MaiMaiType implements ValueConvertible<Short> {

    BUY(0),
    SELL(1),
    PING(2),
    JIHE(3);

    private long value;

    MaiMaiType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
