/*
 * Enumerates the history kline fuquan types with their codes, which toValue narrows to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6060.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 历史k线复权类型
 */
public enum FuquanType implements ValueConvertible<Short> {
    NO_FUQUAN(0), HOU_FUQUAN(1), QIAN_FUQUAN(2),
    // 不复权，复权手数
    NO_FUQUAN_VOL_HOU_FUQUAN(8), HOU_FUQUAN_VOL_HOU_FUQUAN(9),
    NO_FUQUAN_VOL_QIAN_FUQUAN(16), QIAN_FUQUAN_VOL_QIAN_FUQUAN(18);

    private long value;
    FuquanType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }

    // 获取带复权手数的fuquan type
    public FuquanType getVolFuquan(boolean fuquanVol) {
        if (fuquanVol) {
            if (this == QIAN_FUQUAN) {
                return FuquanType.QIAN_FUQUAN_VOL_QIAN_FUQUAN;
            } else if (this == HOU_FUQUAN) {
                return FuquanType.HOU_FUQUAN_VOL_HOU_FUQUAN;
            }
        }
        return this;
    }
}
