package com.elveza.android.lib.h5.delegate;

/**
 * H5选取图片后的上传
 */
public interface ImageUploadHandler {

    /**
     * @param uploadUrl    上传地址
     * @param uri          选取的图片
     * @param isNeedResult 是否把结果交回H5
     */
    void upload(String uploadUrl, String uri, boolean isNeedResult);
}
