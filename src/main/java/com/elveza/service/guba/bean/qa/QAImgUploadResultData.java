package com.elveza.service.guba.bean.qa;

/**
 * 一张上传后的图片：地址
 */
public class QAImgUploadResultData {
    private String url;

    public String getUrl() {
        return url;
    }
}
