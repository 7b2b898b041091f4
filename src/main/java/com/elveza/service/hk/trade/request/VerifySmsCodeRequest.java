package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 校验短信验证码(M105)
 */
public class VerifySmsCodeRequest extends BaseRequest {

    private String captcha;//验证码
    private String accountId;//资金账号
    private String phoneNumber;//手机号码

    public VerifySmsCodeRequest(String captcha, String accountId, String phoneNumber) {
        this.captcha = captcha;
        this.accountId = accountId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "Captcha", captcha);
        putParam(map, "AccountId", accountId);
        putParam(map, "PhoneNumber", phoneNumber);
        map.put("Type", "105");
        return map;
    }
}
