package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 快速登录解锁(F4003)
 */
public class QuickLoginUnlockRequest extends BaseRequest {

    private String accountId;//资金账号
    private String deviceId;//设备标识
    private String quKey;//快速登录密钥
    private String password;//交易密码

    public QuickLoginUnlockRequest(String accountId, String deviceId, String quKey, String password) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.quKey = quKey;
        this.password = password;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "AccountId", accountId);
        putParam(map, "DeviceId", deviceId);
        putParam(map, "QuKey", quKey);
        putParam(map, "Password", password);
        map.put("Type", "4003");
        return map;
    }
}
