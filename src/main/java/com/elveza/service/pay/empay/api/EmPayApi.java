/*
 * Declares one POST that sends a parameter map to the CheckUserIsOpenAccount path under an
 * unencoded host and parses EmPayCheckIsOpenAccountResp.
 */
package com.elveza.service.pay.empay.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;

import java.util.Map;

/**
 * 检查用户是否已开户的接口
 */
public interface EmPayApi {

    @POST("{address}/CheckUserIsOpenAccount")
    Call<EmPayCheckIsOpenAccountResp> checkUserIsOpenAccount(@Path(value = "address", encoded = true) String emPayHost, @Body Map<String, Object> param);
}
