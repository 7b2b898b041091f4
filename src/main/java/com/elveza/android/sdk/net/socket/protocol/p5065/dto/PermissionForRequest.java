package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5065 请求中上报的本地权限：0 无；1、2 仅 HS；3 仅 HK；4 HS(1/2)+HK；5 HS3；6 HS3+HK；7 HS4；8 HS4+HK (PermissionManager)
 */
public enum PermissionForRequest implements ValueConvertible<Byte> {
    NONE(0),
    HS_1(1),
    HS_2(2),
    HK(3),
    HS_1_2_HK(4),
    HS_3(5),
    HS_3_HK(6),
    HS_4(7),
    HS_4_HK(8);
    private long value;
    PermissionForRequest(long value) {
        this.value = value;
    }
    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
