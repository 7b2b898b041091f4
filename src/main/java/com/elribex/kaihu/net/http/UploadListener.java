package com.elribex.kaihu.net.http;

/**
 * 单个文件上传的结果
 */
public interface UploadListener {

    /**
     * @param url          上传的文件
     * @param relativePath 服务器上的相对路径
     */
    void onUploadSuccess(String url, String relativePath);

    void onUploadFail(String url);
}
