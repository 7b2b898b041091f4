package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5065 请求类型：普通登录 1，激活权限 2 (PermissionManager)
 */
public enum RequestType implements ValueConvertible<Short> {
    LOGIN(1),
    ACTIVATE(2);
    private long value;
    RequestType(long value) {
        this.value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
