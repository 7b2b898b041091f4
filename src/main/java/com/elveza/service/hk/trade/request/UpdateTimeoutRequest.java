package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 交易时限修改(F4004)
 */
public class UpdateTimeoutRequest extends BaseRequest {

    private String quKey;//快速登录密钥
    private String timeout;//会话保持时间
    private String userId;//用户
    private String flag;//修改标志
    private String deviceId;//设备标识

    public UpdateTimeoutRequest(String quKey, String timeout, String userId, String flag, String deviceId) {
        this.quKey = quKey;
        this.timeout = timeout;
        this.userId = userId;
        this.flag = flag;
        this.deviceId = deviceId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "QuKey", quKey);
        putParam(map, "Timeout", timeout);
        putParam(map, "UserId", userId);
        putParam(map, "Flag", flag);
        putParam(map, "DeviceId", deviceId);
        map.put("Type", "4004");
        return map;
    }
}
