package com.elveza.emlive.sdk.channel.model;

/**
 * One entry of the hot list's operation column: its name, icon and the link it opens.
 */
public class HomePageOperation {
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
