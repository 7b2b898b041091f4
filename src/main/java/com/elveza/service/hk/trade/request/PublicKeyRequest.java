package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 取登录密码加密用的公钥(F4000): 设备标识
 */
public class PublicKeyRequest extends BaseRequest {

    private String deviceId;//设备标识

    public PublicKeyRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "DeviceId", deviceId);
        map.put("Type", "4000");
        return map;
    }
}
