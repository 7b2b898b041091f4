/*
 * Declares a file download call and a progress query. getMethods registers each with its request
 * class and forwards the request and callback to an abstract method that a subclass implements.
 * The progress query is keyed only by url.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * Download Module。文件下载。
 */
public abstract class DownloadHybridModule implements HybridModule2 {

    /**
     * Returns a new fixed-size list of two entries on every call.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
            new ModuleMethod<DownloadRequest, DownloadResponse>("download", DownloadRequest.class) {
                @Override
                public void invoke(DownloadRequest ignore, Callback2<DownloadResponse> callback) {
                    download(ignore, callback);
                }
            },
            new ModuleMethod<GetCurrentDownloadTaskProgressRequest, GetCurrentDownloadTaskProgressResponse>(
                "getCurrentDownloadTaskProgress",
                GetCurrentDownloadTaskProgressRequest.class) {
                @Override
                public void invoke(GetCurrentDownloadTaskProgressRequest ignore,
                                   Callback2<GetCurrentDownloadTaskProgressResponse> callback) {
                    getCurrentDownloadTaskProgress(ignore, callback);
                }
            }
        );
    }

    /**
     * 文件下载。
     */
    public abstract void download(DownloadRequest request, Callback2<DownloadResponse> callback);

    /**
     * 获取下载进度.
     */
    public abstract void getCurrentDownloadTaskProgress(GetCurrentDownloadTaskProgressRequest request, Callback2<GetCurrentDownloadTaskProgressResponse> callback);


    /**
     * 下载请求信息。
     */
    @ExposedMethod
    public static class DownloadRequest {

        /**
         * url, contentDisposition and mineType are all Strings and stay null when unset.
         */
        public String url;
        public String contentDisposition;
        public String mineType;
    }

    /**
     * 下载返回信息。
     */
    @ExposedMethod
    public static class DownloadResponse {

        /**
         * Defaults to false when not set.
         */
        public boolean isSuccess;
    }

    /**
     * 下载进度请求参数.
     */
    @ExposedMethod
    public static class GetCurrentDownloadTaskProgressRequest {
        /**
         * The only field of a progress query, named like DownloadRequest.url, so a lookup is
         * identified by that string alone.
         */
        public String url;
    }

    /**
     * 下载进度返回数据.
     */
    @ExposedMethod
    public static class GetCurrentDownloadTaskProgressResponse {
        public boolean isDownloading;
        /**
         * A double with no stated range. Unset, it is 0.0, just as isDownloading is false.
         */
        public double progress;
    }
}
