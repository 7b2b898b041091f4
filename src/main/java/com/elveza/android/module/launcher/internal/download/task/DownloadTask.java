/*
 * Holds one download's id, URL, MIME type and target file together with its progress, and runs the
 * transfer through HttpDownloader. start() begins the request and turns the downloader's percent
 * callbacks into a 0-to-1 progress plus TaskListener events. cancel() aborts the call and deletes
 * the partial file. DownloadTaskManager sets the listener before it calls start().
 */
package com.elveza.android.module.launcher.internal.download.task;

import httpdownload.DownloadCallback;
import httpdownload.HttpDownloader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：单个下载任务
 */
class DownloadTask {
    private final int id;
    private final String url;
    private final String mimeType;
    private final String fileName;
    private final File file;

    /**
     * Volatile so that a read from another thread sees the value last written by onProgress.
     */
    private volatile float progress;

    /**
     * Set by start(); it stays null until then.
     */
    private Call call;

    private TaskListener listener;

    DownloadTask(int id, String url, String mimeType, File file) {
        this.id = id;
        this.url = url;
        this.mimeType = mimeType;
        this.file = file;
        this.fileName = file.getName();
    }

    String getUrl() {
        return url;
    }

    int getId() {
        return id;
    }

    String getMimeType() {
        return mimeType;
    }

    String getFileName() {
        return fileName;
    }

    File getFile() {
        return file;
    }

    /**
     * 获取当前下载任务进度
     *
     * @return 进度（0~1）
     */
    float getProgress() {
        return progress;
    }

    /**
     * 设置下载任务进度回调
     */
    void setListener(TaskListener l) {
        this.listener = l;
    }

    /**
     * 开始下载任务
     */
    void start() {
        call = HttpDownloader.getInstance().download(url, file.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(int i) {
                // Converts percent to a fraction: 42 becomes 0.42.
                progress = i / 100f;
                if (listener != null) {
                    listener.onProgress(DownloadTask.this);
                }
            }

            @Override
            public void onSuccess(Response response) {
                if (listener != null) {
                    listener.onSuccess(DownloadTask.this);
                }
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                if (listener != null) {
                    listener.onError(DownloadTask.this);
                }
            }
        });
    }

    /**
     * 取消这个下载任务
     */
    void cancel() {
        // Before start() there is no call, so this does nothing and the file created for the task
        // stays in place.
        if (call != null) {
            call.cancel();
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    interface TaskListener {
        void onProgress(DownloadTask task);

        void onSuccess(DownloadTask task);

        void onError(DownloadTask task);
    }
}
