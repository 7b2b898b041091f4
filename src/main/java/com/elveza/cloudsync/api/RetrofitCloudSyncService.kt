package com.elveza.cloudsync.api

import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.cloudsync.bean.RequestBody2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 云同步配置服务接口
 */
interface RetrofitCloudSyncService {

    /**
     * Both methods post to the same {baseUrl}/configService path, and the action in the body
     * selects the operation. encoded = true keeps slashes in baseUrl unescaped, so a path prefix
     * can be substituted.
     */
    companion object

    /**
     * 请求配置服务（返回 ConfigListResponse）
     *
     * @param baseUrl 基础 URL
     * @param body 请求体
     */
    @POST("{baseUrl}/configService")
    fun postConfigList(@Path("baseUrl", encoded = true) baseUrl: String, @Body body: RequestBody2): Call<BaseResponse2<ConfigListResponse>>

    /**
     * 请求配置服务（返回 CloudConfigDetail）
     *
     * 用于 download 和 info 接口。
     *
     * @param baseUrl 基础 URL
     * @param body 请求体
     */
    @POST("{baseUrl}/configService")
    fun postConfigDetail(@Path("baseUrl", encoded = true) baseUrl: String, @Body body: RequestBody2): Call<BaseResponse2<CloudConfigDetail>>
}
