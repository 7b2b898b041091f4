/*
 * Each flag holds one distinct bit, with NO as 0, so flags combine by OR; for example, BUY1 |
 * SELL1 gives 17.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 按位组合的筛选标志
 */
public enum FilterType implements ValueConvertible<Integer> {
    NO(0),
    BUY1(1),
    BUY2(2),
    BUY3(4),
    /**
     * -涨停板
     */
    ZHANGTING(8),
    SELL1(16),
    SELL2(32),
    SELL3(64),
    /**
     * -跌停板
     */
    DIETING(128),
    /**
     * With this bit or CUSTOMVOL set, TradeRecordProtocol appends the range bounds.
     */
    CUSTOMPRICE(256),
    SUPER(512),
    BIG(1024),
    MEDIUM(2048),
    SMALL(4096),
    CUSTOMVOL(8192),
    DIRBUY(16384),
    DIRSELL(32768),
    ;

    private long value;

    FilterType(long value) {
        this.value = value;
    }

    @Override
    public Integer toValue() {
        return (int)value;
    }
}
