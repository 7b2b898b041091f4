/*
 * Wraps the five cloud-sync operations (list, upload, download, delete and info) as calls that
 * each build a parameter map and hand it, with an action name, to CloudSyncService. Each call
 * binds the returned Retrofit call to a new EMRequest handle for the caller. List, upload and
 * delete go through callCommon and receive a config-list response. Download and info go through
 * callDetail and receive a config detail. The request is already enqueued by the time the
 * EMRequest is returned.
 */
package com.elveza.cloudsync.api

import com.elveza.android.data.TypedDataMap
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.EMRequest
import com.elveza.android.util.DeviceUtils
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.ConfigListResponse
import kotlin.LazyThreadSafetyMode

/**
 * 云同步 API 封装
 *
 * 提供类型安全的 API 调用接口。
 */
class CloudSyncApi : CloudSyncContract {

    companion object {
        /**
         * SYNCHRONIZED makes sure only one shared instance is built, even if several threads read
         * it first at the same moment; the constructor stays public, so other instances can still
         * be made.
         */
        val lazyInstance: CloudSyncApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloudSyncApi() }
    }

    /**
     * 获取配置列表
     */
    fun listConfigs(
        uid: String,
        callback: EMCallback<BaseResponse2<ConfigListResponse>>?
    ): EMRequest {
        val request = EMRequest()
        val params = hashMapOf<String, Any>(
            "uid" to uid
        )
        // callCommon builds the body and also enqueues the call, so the request is in flight
        // before bindTarget attaches it to the handle.
        val call = CloudSyncService.callCommon(CloudSyncContract.listAction, params, callback)
        request.bindTarget(call)
        return request
    }

    /**
     * 上传配置
     */
    fun uploadConfig(
        uid: String,
        uploadType: Int,
        config: TypedDataMap,
        callback: EMCallback<BaseResponse2<ConfigListResponse>>?
    ): EMRequest {
        val request = EMRequest()
        // Config entries are keyed by getName() and sorted by that name, which gives the body a
        // stable key order; if two keys share a name, toMap keeps the later value.
        val configMap = hashMapOf<String, Any>(
            "uid" to uid,
            "uploadType" to uploadType,
            "clientModel" to DeviceUtils.getModel(),
            "config" to config.map { it.key.getName() to it.value }.toMap().toSortedMap()
        )
        val call = CloudSyncService.callCommon(CloudSyncContract.uploadAction, configMap, callback)
        request.bindTarget(call)
        return request
    }

    /**
     * 下载配置
     */
    fun downloadConfig(
        uid: String,
        configId: String,
        callback: EMCallback<BaseResponse2<CloudConfigDetail>>?
    ): EMRequest {
        val request = EMRequest()
        val params = hashMapOf<String, Any>(
            "uid" to uid,
            "configId" to configId
        )
        // Download goes through callDetail, so unlike list, upload and delete, its response does
        // not update CloudSyncManager's backupCount or nextAutoSyncTime.
        val call = CloudSyncService.callDetail(CloudSyncContract.downloadAction, params, callback)
        request.bindTarget(call)
        return request
    }

    /**
     * 删除配置
     */
    fun deleteConfig(
        uid: String,
        configId: String,
        callback: EMCallback<BaseResponse2<ConfigListResponse>>?
    ): EMRequest {
        val request = EMRequest()
        val params = hashMapOf<String, Any>(
            "uid" to uid,
            "configId" to configId
        )
        val call = CloudSyncService.callCommon(CloudSyncContract.deleteAction, params, callback)
        request.bindTarget(call)
        return request
    }

    /**
     * 获取配置详情
     */
    fun getConfigInfo(
        uid: String,
        configId: String,
        callback: EMCallback<BaseResponse2<CloudConfigDetail>>?
    ): EMRequest {
        val request = EMRequest()
        val params = hashMapOf<String, Any>(
            "uid" to uid,
            "configId" to configId
        )
        val call = CloudSyncService.callDetail(CloudSyncContract.infoAction, params, callback)
        request.bindTarget(call)
        return request
    }
}
