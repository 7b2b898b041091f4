package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 开通快速登录(F4002)
 */
public class QuickLoginOpenRequest extends BaseRequest {

    private String accountId;//资金账号
    private String flag;//开通标志
    private String timeout;//会话保持时间
    private String password;//交易密码
    private String deviceId;//设备标识

    public QuickLoginOpenRequest(String accountId, String flag, String timeout, String password, String deviceId) {
        this.accountId = accountId;
        this.flag = flag;
        this.timeout = timeout;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "AccountId", accountId);
        putParam(map, "Flag", flag);
        putParam(map, "Timeout", timeout);
        putParam(map, "Password", password);
        putParam(map, "DeviceId", deviceId);
        map.put("Type", "4002");
        return map;
    }
}
