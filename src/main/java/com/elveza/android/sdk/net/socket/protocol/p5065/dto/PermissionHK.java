package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5065 应答中的 HK 权限标志：1 开通，其他没有权限
 */
public enum PermissionHK implements ValueConvertible<Byte> {
    NONE(0),
    OPENED(1);
    private long value;
    PermissionHK(long value) {
        this.value = value;
    }
    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
