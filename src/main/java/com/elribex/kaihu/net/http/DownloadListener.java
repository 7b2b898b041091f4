package com.elribex.kaihu.net.http;

/**
 * 下载(业务信息、资源文件)的结果
 */
public interface DownloadListener<T> {

    void onDownloadSuccess(T data);

    /**
     * 下载失败; 不关心失败的调用方可不实现
     */
    default void onDownloadFail() {
    }
}
