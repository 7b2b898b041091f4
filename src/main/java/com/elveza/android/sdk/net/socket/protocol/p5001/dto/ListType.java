package com.elveza.android.sdk.net.socket.protocol.p5001.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 列表类型: 通用列表 (按范围) 或支持排序的自选列表 (按代码); sent as a short, numbered in declaration order (the server's numbering is not known here).
 */
public enum ListType implements ValueConvertible<Short> {

    /** 通用列表 */
    TONG_YONG_LIST(0),
    /** 支持排序列表 (自选) */
    ZHI_CHI_PAI_XU_LIST(1);

    private long value;

    ListType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
