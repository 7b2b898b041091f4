package com.elveza.emlive.sdk.channel.model;

public class BannerItem {
    private String url;
    private String title;
    private String img_url;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }
}
