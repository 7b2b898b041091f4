package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 发送短信验证码(M104)
 */
public class SendSmsCaptchaRequest extends BaseRequest {

    private String accountId;//资金账号
    private String phoneNumber;//手机号码

    public SendSmsCaptchaRequest(String accountId, String phoneNumber) {
        this.accountId = accountId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "AccountId", accountId);
        putParam(map, "PhoneNumber", phoneNumber);
        map.put("Type", "104");
        return map;
    }
}
