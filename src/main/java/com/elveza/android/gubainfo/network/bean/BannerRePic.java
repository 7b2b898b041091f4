package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 横幅图片
 */
public class BannerRePic implements Serializable {

    private String banner_title;
    private String banner_pic_url;
    private String banner_link_url;

    public String getBanner_title() {
        return banner_title;
    }

    public String getBanner_pic_url() {
        return banner_pic_url;
    }

    public String getBanner_link_url() {
        return banner_link_url;
    }
}
