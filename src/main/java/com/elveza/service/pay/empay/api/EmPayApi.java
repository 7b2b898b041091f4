package com.elveza.service.pay.empay.api;

import c.b.o;
import c.b.s;

import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;

import java.util.Map;

/**
 * 检查用户是否已开户的接口
 */
public interface EmPayApi {

    @o(a = "{address}/CheckUserIsOpenAccount")
    c.b_2<EmPayCheckIsOpenAccountResp> checkUserIsOpenAccount(@s(a = "address", b = true) String emPayHost, @c.b.a_2 Map<String, Object> param);
}
