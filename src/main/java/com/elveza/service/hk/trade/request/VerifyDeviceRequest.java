package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 设备登记(F4005)
 */
public class VerifyDeviceRequest extends BaseRequest {

    private String deviceToken;//设备标识

    public VerifyDeviceRequest(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "DeviceToken", deviceToken);
        map.put("Type", "4005");
        return map;
    }
}
