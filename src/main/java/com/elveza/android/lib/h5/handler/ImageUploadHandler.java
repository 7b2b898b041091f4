package com.elveza.android.lib.h5.handler;

/**
 * 宿主的图片上传, 以宿主的名字声明; {@link com.elveza.android.lib.h5.delegate.ImageUploadHandler#upload}
 * 交给它: 上传地址, 选中的图片, 是否需要结果
 */
public interface ImageUploadHandler extends com.elveza.android.lib.h5.delegate.ImageUploadHandler {

    void uploadImage(String url, String fieldName, boolean isThumb);

    @Override
    default void upload(String uploadUrl, String uri, boolean isNeedResult) {
        uploadImage(uploadUrl, uri, isNeedResult);
    }
}
