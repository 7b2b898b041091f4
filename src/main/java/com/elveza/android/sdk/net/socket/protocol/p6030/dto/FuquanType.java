/*
 * Lists adjustment modes that travel as a short code; getVolFuquan maps a plain price mode to its
 * combined price-and-volume mode.
 */
package com.elveza.android.sdk.net.socket.protocol.p6030.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 复权类型
 **/
public enum FuquanType implements ValueConvertible<Short> {
    /**
     * 不复权
     */
    NO_FUQUAN(0),
    /**
     * 后复权
     */
    HOU_FUQUAN(1),
    /**
     * 前复权
     */
    QIAN_FUQUAN(2),
    /**
     * 不复权后复权成交量
     */
    NO_FUQUAN_VOL_HOU_FUQUAN(8),
    /**
     * 后复权后复权成交量
     */
    HOU_FUQUAN_VOL_HOU_FUQUAN(9),
    /**
     * 不复权前复权成交量
     */
    NO_FUQUAN_VOL_QIAN_FUQUAN(16),
    /**
     * 前复权前复权成交量
     */
    QIAN_FUQUAN_VOL_QIAN_FUQUAN(18);

    /**
     * Stored as a long but exposed only as a short through toValue; every constant, up to 18, fits
     * in that range.
     */
    private long value;

    FuquanType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

    /**
     * 根据成交量的复权模式获取K线复权类型
     *
     * @param isVolFuquan 成交量是否复权
     */
    public FuquanType getVolFuquan(boolean isVolFuquan) {
        // Only QIAN_FUQUAN and HOU_FUQUAN have a combined mode, e.g. HOU_FUQUAN with true gives
        // HOU_FUQUAN_VOL_HOU_FUQUAN (9); any other mode, or a false flag, returns this unchanged.
        if (isVolFuquan) {
            if (this == QIAN_FUQUAN) {
                return QIAN_FUQUAN_VOL_QIAN_FUQUAN;
            } else if (this == HOU_FUQUAN) {
                return HOU_FUQUAN_VOL_HOU_FUQUAN;
            }
        }
        return this;
    }
}
