/*
 * Declares the Retrofit endpoints behind NewsColumnApi: two POSTs that read and write a user's
 * column setup, and two GETs on one shared list endpoint.
 */
package com.elveza.service.mynews.api;

import com.elveza.service.mynews.bean.GetNewsColumnReq;
import com.elveza.service.mynews.bean.GetNewsColumnResp;
import com.elveza.service.mynews.bean.SetNewsColumnReq;
import com.elveza.service.mynews.bean.SetNewsColumnResp;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Every path starts with {host}, which is filled from a Path value marked encoded=true. Retrofit
 * therefore inserts the whole prefix, scheme and slashes included, without escaping it.
 */
interface NewsColumnApiService {
    /**
     * 获取用户的头条栏目设置
     *
     * @param path 头条栏目接口的前缀地址
     * @param req  参数实体类对象
     */
    @POST(value = "{host}/getNewsColumn")
    Call<GetNewsColumnResp> getNewsColumn(@Path(value = "host", encoded = true) String path, @Body GetNewsColumnReq req);

    /**
     * 修改用户的头条栏目设置
     *
     * @param path 头条栏目接口的前缀地址
     * @param req  参数实体类对象
     */
    @POST(value = "{host}/setNewsColumn")
    Call<SetNewsColumnResp> setNewsColumn(@Path(value = "host", encoded = true) String path, @Body SetNewsColumnReq req);

    /**
     * Same URL as getPortfolio. Only the response type and the type entry in options differ, so
     * the query map decides which list the server returns.
     */
    @GET(value = "{host}/EM_DistributedSystemInterfaceMix/lst.ashx")
    Call<SelfMsgData> getSelfMsg(@Path(value = "host", encoded = true) String path, @QueryMap Map<String, Object> options);

    @GET(value = "{host}/EM_DistributedSystemInterfaceMix/lst.ashx")
    Call<PortfolioResult> getPortfolio(@Path(value = "host", encoded = true) String path, @QueryMap Map<String, Object> options);
}
