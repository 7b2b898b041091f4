/*
 * Sends cloud-sync actions as POSTs to the configService endpoint through a Retrofit service that
 * is created on first use. Each call reads the current base URL from CloudSyncConfig and logs the
 * params. It wraps them in a RequestBody2 with withCaptcha, then enqueues the call asynchronously
 * behind a wrapper callback. List-type responses update CloudSyncManager before the caller's
 * callback runs; detail-type responses pass straight through. Both wrappers hold back the caller's
 * onFail when the call was canceled and only log it.
 */
package com.elveza.cloudsync.api

import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.RequestParams
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory
import com.elveza.android.util.log.Logger3
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.cloudsync.bean.RequestBody2
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.config.CloudSyncConfig
import kotlin.LazyThreadSafetyMode
import retrofit2.Call
import retrofit2.Response

/**
 * 云同步服务层
 *
 * 提供类型安全的API调用方法，支持配置列表和配置详情两种回调类型。
 */
class CloudSyncService : RequestParams() {

    companion object {
        /**
         * The proxy is built once under a lock and shared by every list and detail call.
         */
        private val retrofitService: RetrofitCloudSyncService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ServiceFactory.create(RetrofitCloudSyncService::class.java)
        }

        /**
         * 执行云同步请求（返回配置列表）
         *
         * @param action 操作类型
         * @param params 业务参数
         * @param callback 回调
         */
        fun callCommon(
            action: String,
            params: HashMap<String, Any>,
            callback: EMCallback<BaseResponse2<ConfigListResponse>>?
        ): Call<BaseResponse2<ConfigListResponse>> {
            // The URL is read on every call, so a change to cloudSyncUrl applies to the next
            // request; it is sent as an encoded path segment, so any slashes in it are not
            // escaped.
            val baseUrl = CloudSyncConfig.cloudSyncUrl.get()
            val requestBody = buildRequest(action, params)
            val call = retrofitService.postConfigList(baseUrl, requestBody)
            // The wrapper keeps this same call so its onFail can check whether it was canceled;
            // the call is returned so the caller can cancel it through EMRequest.
            call.enqueue(LoggingCallback(action, callback, call))
            return call
        }

        /**
         * 执行云同步请求（返回配置详情）
         *
         * @param action 操作类型
         * @param params 业务参数
         * @param callback 回调
         */
        fun callDetail(action: String, params: HashMap<String, Any>, callback: EMCallback<BaseResponse2<CloudConfigDetail>>?):
                Call<BaseResponse2<CloudConfigDetail>> {
            val baseUrl = CloudSyncConfig.cloudSyncUrl.get()
            val requestBody = buildRequest(action, params)
            val call = retrofitService.postConfigDetail(baseUrl, requestBody)
            // ConfigCallback takes its arguments in the order callback, call, action, which
            // differs from LoggingCallback.
            call.enqueue(ConfigCallback(callback, call, action))
            return call
        }

        /**
         * 记录请求日志并构建 RequestBody2
         */
        private fun buildRequest(action: String, params: HashMap<String, Any>): RequestBody2 {
            Logger3.d("Log-CloudSyncService", "<->$action() executed | params: $params")
            // The params are copied into a new map with nullable values, so the caller's map is
            // not shared with the body; what withCaptcha returns is what gets posted.
            return RequestBody2(action, HashMap<String, Any?>(params)).withCaptcha()
        }

        /**
         * 日志包装的回调（用于配置列表）
         */
        private class LoggingCallback(
            private val action: String,
            private val callback: EMCallback<BaseResponse2<ConfigListResponse>>?,
            private val call: Call<BaseResponse2<ConfigListResponse>>
        ) : EMCallback<BaseResponse2<ConfigListResponse>>() {

            override fun onSuccess(
                call: Call<BaseResponse2<ConfigListResponse>>,
                response: Response<BaseResponse2<ConfigListResponse>>?
            ) {
                // The whole success path sits in this try, so an exception from logging, the
                // manager update or the caller's onSuccess is only logged; it is not rethrown and
                // onFail is not called.
                try {
                    Logger3.d("Log-CloudSyncService", ">-<$action() onSuccess -> body: ${response?.body() ?: "NULL"}")
                    // 更新数据
                    CloudSyncManager.getInstance().backupCount = response?.body()?.data?.count
                    // If the body or its data is null, both manager fields become null instead of
                    // keeping their old values; they are set before the caller's callback, so the
                    // caller already sees the new values.
                    CloudSyncManager.getInstance().nextAutoSyncTime = response?.body()?.data?.nextAutoSyncTime
                    callback?.onSuccess(call, response)
                } catch (e: Exception) {
                    Logger3.e("Log-CloudSyncService", "$action() onSuccess catch error:${e.message}")
                }
            }

            override fun onFail(call: Call<BaseResponse2<ConfigListResponse>>, e: Throwable?) {
                // The check uses the call captured at construction; once it is canceled, the
                // caller never hears about the failure.
                if (!this.call.isCanceled) {
                    callback?.onFail(call, e)
                    Logger3.e("Log-CloudSyncService", "$action() onFail ${e?.message}")
                } else {
                    Logger3.warn("Log-CloudSyncService", "$action() onFail isCanceled")
                }
            }
        }

        /**
         * 取消感知的回调（用于配置详情）
         */
        private class ConfigCallback(
            private val callback: EMCallback<BaseResponse2<CloudConfigDetail>>?,
            private val call: Call<BaseResponse2<CloudConfigDetail>>,
            private val action: String
        ) : EMCallback<BaseResponse2<CloudConfigDetail>>() {

            /**
             * This path has no try and no logging, so an exception from the caller's onSuccess is
             * not caught here.
             */
            override fun onSuccess(call: Call<BaseResponse2<CloudConfigDetail>>, response: Response<BaseResponse2<CloudConfigDetail>>?) {
                callback?.onSuccess(call, response)
            }

            override fun onFail(call: Call<BaseResponse2<CloudConfigDetail>>, e: Throwable?) {
                if (!this.call.isCanceled) {
                    callback?.onFail(call, e)
                } else {
                    // This log uses a different tag from LoggingCallback's, so canceled detail
                    // calls show up under a separate tag.
                    Logger3.warn("CloudSync", "$action() onFail isCanceled")
                }
            }
        }
    }
}
