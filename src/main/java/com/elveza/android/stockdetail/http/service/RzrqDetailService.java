/*
 * Retrofit definitions for two GET endpoints under /api/Stock, RzrqDetail and HKRzrqCodeList. Each
 * takes the base address unescaped because encoded is true, and takes its query from a map.
 */
package com.elveza.android.stockdetail.http.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.android.stockdetail.http.bean.HKUSRzrqDetailResp;
import com.elveza.android.stockdetail.http.bean.RzrqDetailResp;

import java.util.Map;

/**
 * <融资融券Service定义类>
 */
public interface RzrqDetailService {
    @GET("{baseUrl}/api/Stock/RzrqDetail")
    Call<RzrqDetailResp> getRzrqDetail(@Path(value = "baseUrl", encoded = true) String baseUrl,
                                        @QueryMap Map<String, String> params);

    /**
     * Returns HKUSRzrqDetailResp rather than RzrqDetailResp, so callers get a different response
     * type from the detail endpoint.
     */
    @GET("{baseUrl}/api/Stock/HKRzrqCodeList")
    Call<HKUSRzrqDetailResp> getHkRzrqCodeList(@Path(value = "baseUrl", encoded = true) String baseUrl,
                                                @QueryMap Map<String, String> params);
}
