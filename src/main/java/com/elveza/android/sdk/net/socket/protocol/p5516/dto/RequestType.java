/*
 * Lists the p5516 request kinds and gives each its wire number through toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5516.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 请求类型(0-市场代码 1-自选股 2-板块 3-全球指数 4-市场和类型)
 */
public enum RequestType implements ValueConvertible<Short> {
    /**
     * 0-市场代码
     */
    MARKET_CODE(0),
    /**
     * 1-自选股
     */
    ZI_XUAN_GU(1),
    /**
     * 2-板块
     */
    PLATE_CODE(2),

    /**
     * 3-全球指数
     */
    REQUEST_GLOBAL_INDEX(3),

    /**
     * 4-市场和类型
     */
    MARKET_AND_TYPE(4);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        // Narrows the stored long to a short; every constant here is 0 to 4 and fits, so
        // MARKET_AND_TYPE gives 4.
        return (short) this.value;
    }
}
