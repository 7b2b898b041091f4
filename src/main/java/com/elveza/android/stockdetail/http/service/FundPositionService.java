/*
 * Retrofit GET whose whole target address is passed as url, unescaped because encoded is true,
 * with the map sent as query parameters.
 */
package com.elveza.android.stockdetail.http.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.android.stockdetail.http.bean.PositionResp;

import java.util.Map;

/**
 * <基金持仓Service>
 */
public interface FundPositionService {
    @GET("{url}")
    Call<PositionResp> getByUrl(@Path(value = "url", encoded = true) String url,
                                 @QueryMap Map<String, String> params);
}
