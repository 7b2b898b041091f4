package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 客户信息(F4006): 资金账号; 登录后需要身份验证时取绑定的手机号
 */
public class CustomerInfoRequest extends BaseRequest {

    private String userId;//资金账号

    public CustomerInfoRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "UserId", userId);
        map.put("Type", "4006");
        return map;
    }
}
