/*
 * Declares the Retrofit interface for the two live endpoints. The address segment is marked as
 * already encoded, so slashes in the base URL are not escaped, and the query parameters come from
 * the passed map.
 */
package com.elveza.service.live.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;


import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;

import java.util.Map;

interface LiveService {

    @GET("{address}/Channel/GetMostHotLive_1.elribex")
    Call<ChannelsResponse> getMostHotLive(@Path(value = "address", encoded = true) String url, @QueryMap Map<String, Object> params);

    @GET("{address}/Banner/GetEMBannerList9.elribex")
    Call<BannersResponse> getBannerList(@Path(value = "address", encoded = true) String url, @QueryMap Map<String, Object> params);
}
