package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 话题页顶部的横幅：图片和点击后打开的链接。
 */
public class TopicRecommendBanner {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private Banner banner;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public Banner getBanner() {
        return banner;
    }

    public static class Banner {
        @SerializedName("image")
        private String image;
        @SerializedName("android_link")
        private String androidLink;

        public String getImage() {
            return image;
        }

        public String getAndroidLink() {
            return androidLink;
        }
    }
}
