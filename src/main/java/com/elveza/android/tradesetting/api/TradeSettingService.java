package com.elveza.android.tradesetting.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;


import com.elveza.android.tradesetting.bean.TradeSettingBaseResponse;
import com.elveza.android.tradesetting.bean.TradeSettingList;
import com.elveza.android.tradesetting.bean.TradeSettingRequest;

/**
 * 交易设置服务接口
 */
public interface TradeSettingService {

    /**
     * 上传交易设置信息
     */
    @POST("{headUrl}/configService")
    Call<TradeSettingBaseResponse<TradeSettingList>> uploadConfig(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @Body TradeSettingRequest tradeSettingRequest);
    /**
     * 查询交易设置信息
     */
    @POST("{headUrl}/configService")
    Call<TradeSettingBaseResponse<TradeSettingList>> queryConfig(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @Body TradeSettingRequest tradeSettingRequest);
}
