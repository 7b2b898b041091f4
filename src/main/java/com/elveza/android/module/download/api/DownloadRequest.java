/*
 * Holds a fixed download URL and leaves title, save file name and starting to subclasses. Their
 * setters return a request so calls can be chained before start. Start needs a Context and may
 * throw InvalidParamsException.
 */
package com.elveza.android.module.download.api;

import android.content.Context;

/**
 * 文件下载对象。
 */
public abstract class DownloadRequest {

    private final String url;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置标题。
     */
    public abstract DownloadRequest withTitle(String title);

    /**
     * 设置保存到本地的文件名。
     */
    public abstract DownloadRequest withSavePath(String filename);

    /**
     * 开始下载。
     */
    public abstract void start(Context context) throws InvalidParamsException;

    /**
     * Checked exception that start declares for rejected request parameters, carrying a detail
     * message.
     */
    public static class InvalidParamsException extends Exception {
        public InvalidParamsException(String detailMessage) {
            super(detailMessage);
        }
    }
}
