package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 登录(F4001): 登录方式、资金账号、加密后的密码、会话保持时间、设备标识、验证码
 */
public class LoginRequest extends BaseRequest {

    private String loginType;//登录方式
    private String userId;//资金账号
    private String password;//公钥加密并 Base64 的密码
    private String timeout;//会话保持时间
    private String deviceId;//设备标识
    private String verCode;//验证码

    public LoginRequest(String loginType, String userId, String password, String timeout, String deviceId, String verCode) {
        this.loginType = loginType;
        this.userId = userId;
        this.password = password;
        this.timeout = timeout;
        this.deviceId = deviceId;
        this.verCode = verCode;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "LoginType", loginType);
        putParam(map, "UserId", userId);
        putParam(map, "Password", password);
        putParam(map, "Timeout", timeout);
        putParam(map, "DeviceId", deviceId);
        putParam(map, "VerCode", verCode);
        map.put("Type", "4001");
        return map;
    }
}
