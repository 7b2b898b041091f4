/*
 * Enumerates the board categories for a board-index list request. Each constant keeps its code in
 * a long, and toValue narrows it to a short, so ALL gives 0 and CONCEPT_WITHOUT_STYLE gives 6.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 获取板块指数列表接口请求包中的板块种类.
 */
public enum BanKuaiType implements ValueConvertible<Short> {

    /**
     * 全部类型.
     */
    ALL(0),
    /**
     * 地域板块.
     */
    REGION(1),
    /**
     * 行业板块.
     */
    TRADE(2),
    /**
     * 概念板块.
     */
    CONCEPT(3),
    /**
     * 概念板块（旧版本，废弃）.
     */
    CONCEPT_DEPRECATED(4),
    /**
     * 风格板块.
     */
    STYLE(5),
    /**
     * 概念板块（新版本，不含风格）.
     */
    CONCEPT_WITHOUT_STYLE(6),
    ;

    private long value;

    private BanKuaiType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
