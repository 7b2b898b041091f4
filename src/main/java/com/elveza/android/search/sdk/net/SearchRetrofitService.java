/*
 * Retrofit declarations for the three POST endpoints; each takes a full base address as a path
 * value and the request bean as the serialized body.
 */
package com.elveza.android.search.sdk.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.android.search.sdk.bean.OperationRequest;
import com.elveza.android.search.sdk.bean.OperationResponse;
import com.elveza.android.search.sdk.bean.SearchRequest;
import com.elveza.android.search.sdk.bean.SearchResponse;

public interface SearchRetrofitService {

    /**
     * 新版首页搜索
     *
     * @param address 接口地址
     * @param request 请求参数
     */
    @POST("{address}/search")
    Call<SearchResponse> postSearch(@Path(value = "address", encoded = true) String address, @Body SearchRequest request);

    /**
     * 新版首页搜索历史与热门
     *
     * @param address 接口地址
     * @param request 请求参数
     */
    @POST("{address}/hot/search")
    Call<SearchResponse> postHotSearch(@Path(value = "address", encoded = true) String address, @Body SearchRequest request);

    /**
     * With encoded = true the address's slashes and scheme are inserted unescaped, so an address
     * ending in /api resolves to .../api/operation.
     */
    @POST("{address}/operation")
    Call<OperationResponse> postOperation(@Path(value = "address", encoded = true) String address, @Body OperationRequest request);

}
