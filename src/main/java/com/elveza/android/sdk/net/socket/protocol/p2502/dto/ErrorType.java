package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * P2502 返回的错误类型: 成功, 服务器出错, 出错时继续用旧列表.
 * <p>
 * The server's own numbering of these codes is not known here (no such server exists in this
 * build): they are numbered in order.
 */
public enum ErrorType implements ValueConvertible<Short> {
    OK(0),
    ERROR_IN_SERVER(1),
    ERROR_TO_USE_OLD_LIST(2);

    private long value;

    ErrorType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
