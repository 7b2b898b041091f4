package com.elribex.kaihu.net.http;

/**
 * 单个文件上传的监听，参见 {@link UploadProgressListener}.
 */
public interface UploadProgressListener2 {

    /**
     * 上传进度
     *
     * @param source   原始文件
     * @param progress 上传进度百分比
     */
    void onUploadProgress(final String source, final int progress);

    /**
     * 上传失败，断网导致的失败，会触发此方法
     *
     * @param source  原始文件
     * @param message 详细信息
     */
    void onUploadFail(final String source, final Exception message);

    /**
     * 上传成功
     *
     * @param source 原始文件
     * @param url    上传后的远程文件
     */
    void onUploadSuccess(final String source, final String url);
}
