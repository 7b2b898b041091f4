package com.elveza.service.guba.bean.qa;

import java.util.List;

/**
 * 问答配图上传的返回：code 为 0 表示成功，imgList 为上传后的图片
 */
public class QAImgUploadResult {
    private int code;
    private List<QAImgUploadResultData> imgList;

    public int getCode() {
        return code;
    }

    public List<QAImgUploadResultData> getImgList() {
        return imgList;
    }
}
