package com.elveza.service.hk.trade.request;

/**
 * 交易时限修改(F4004), 新版设置页用的名字; 参数同 UpdateTimeoutRequest
 */
public class HkTimeoutUpdateRequest extends UpdateTimeoutRequest {

    public HkTimeoutUpdateRequest(String quKey, String timeout, String userId, String flag, String deviceId) {
        super(quKey, timeout, userId, flag, deviceId);
    }
}
