package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5065 应答中的 HS 权限：1~4 为有权限，其他无权限 (PermissionManager)
 */
public enum PermissionHS implements ValueConvertible<Byte> {
    NONE(0),
    TYPE_1(1),
    TYPE_2(2),
    TYPE_3(3),
    TYPE_4(4);
    private long value;
    PermissionHS(long value) {
        this.value = value;
    }
    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
