package com.elribex.kaihu.net.http;

/**
 * 一组文件上传的总进度与结果
 */
public interface UploadProgressListener {

    /** 总进度百分比 */
    void onUploadProgress(int progress);

    void onUploadSuccess();

    void onUploadFail();
}
