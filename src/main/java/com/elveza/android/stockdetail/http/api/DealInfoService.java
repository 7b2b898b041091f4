/*
 * Retrofit interface with one POST to {baseUrl}/infoService. The base is inserted unescaped
 * because encoded is true, and the map is sent as the request body.
 */
package com.elveza.android.stockdetail.http.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;

import java.util.Map;

/**
 * <交易数据服务api>
 *
 */

public interface DealInfoService {

    @POST("{baseUrl}/infoService")
    Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> postInfo(@Path(value = "baseUrl", encoded = true) String baseUrl, @Body Map<String, Object> params);
}
