package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5065 登录结果：0 权限通过；2 被踢；-1、1~6 为权限失败 (PermissionManager.handleResponse)
 */
public enum LoginResult implements ValueConvertible<Integer> {
    PARSE_ERROR(-1),
    PASSED(0),
    FAILED_1(1),
    KICKED_OFF(2),
    FAILED_3(3),
    FAILED_4(4),
    FAILED_5(5),
    FAILED_6(6);
    private long value;
    LoginResult(long value) {
        this.value = value;
    }
    @Override
    public Integer toValue() {
        return (int) value;
    }
}
