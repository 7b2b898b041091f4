package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 发送语音验证码(M106)
 */
public class SendVoiceCaptchaRequest extends BaseRequest {

    private String accountId;//资金账号
    private String phoneNumber;//手机号码

    public SendVoiceCaptchaRequest(String accountId, String phoneNumber) {
        this.accountId = accountId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "AccountId", accountId);
        putParam(map, "PhoneNumber", phoneNumber);
        map.put("Type", "106");
        return map;
    }
}
