/*
 * Exposes the download provider entry points. createRequest wraps a URL in a DownloadRequestImpl,
 * and getProgress reads the live progress of the task kept under that exact URL by the
 * DownloadTaskManager singleton.
 */
package com.elveza.android.module.launcher.internal.download;

import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.module.launcher.internal.download.task.DownloadTaskManager;

/**
 * 描述：下载能力API实现
 */
public class DownloadApiImpl implements DownloadProvider {
    /**
     * 创建文件下载请求
     *
     * @param url 下载路径
     * @return 请求
     */
    @Override
    public DownloadRequest createRequest(String url) {
        return new DownloadRequestImpl(url);
    }

    /**
     * 获取指定下载任务已获取的进度
     *
     * @param url 下载链接
     * @return 进度
     */
    @Override
    public float getProgress(String url) {
        // 使用下载任务管理器进行获取
        return DownloadTaskManager.getInstance().getProgress(url);
    }
}
