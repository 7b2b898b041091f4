package com.elveza.cloudsync.api

/**
 * 云同步 API 契约定义
 *
 * 定义 API 操作类型。
 */
interface CloudSyncContract {

    /**
     * API 操作类型
     */
    companion object {
        /**
         * This string is sent as the action in the request body. All five operations share one
         * endpoint, so it is what tells them apart.
         */
        val listAction = "list"
        val uploadAction = "upload"
        val downloadAction = "download"
        val deleteAction = "delete"
        val infoAction = "info"
    }
}
