/*
 * Declares one Retrofit POST to {address}/pay/redPacket that sends the map as the request body and
 * returns RedPKPayResp; address is inserted without escaping so it can hold a full base URL.
 */
package com.elveza.service.pay.readpk.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.service.pay.readpk.bean.RedPKPayResp;

import java.util.Map;

public interface RedPKPayApi {

    /**
     *
     * 红包接口
     *
     * @param address 路由地址
     * @param body    参数
     * @return 数据模型
     */
    @POST("{address}/pay/redPacket")
    Call<RedPKPayResp> payRedPacket(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> body);

}
