package com.elveza.android.hk.bean;

/**
 * 港股开户活体识别参数（H5 openLinkFace 传入的 JSON）：视频、照片与签名的上传地址及类型，
 * 以及用户标识和随机码。
 */
public class LinkFaceData {

    private String submitVideoURL;
    private String videoType;
    private String submitPhotoURL;
    private String photoType;
    private String signatureType;
    private String uid;
    private String randomCode;

    public String getSubmitVideoURL() {
        return submitVideoURL;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getSubmitPhotoURL() {
        return submitPhotoURL;
    }

    public String getPhotoType() {
        return photoType;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public String getUid() {
        return uid;
    }

    public String getRandomCode() {
        return randomCode;
    }
}
