/*
 * Holds one banner for Gson. The JSON keys named in the annotations fill the image field and the
 * two jump-target fields, which are read and written through plain getters and setters.
 */
package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("url")
    private String jumpWebUrl;

    @SerializedName("android_url")
    private String jumpAppUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }
}
