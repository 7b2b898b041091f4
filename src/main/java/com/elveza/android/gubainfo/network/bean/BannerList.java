package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 公告横幅
 */
public class BannerList implements Serializable {

    public String bannerTitile;
    public String bannerPicUrl;
    public String bannerPostId;

    public String getBannerTitile() {
        return bannerTitile;
    }

    public void setBannerTitile(String bannerTitile) {
        this.bannerTitile = bannerTitile;
    }

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public void setBannerPicUrl(String bannerPicUrl) {
        this.bannerPicUrl = bannerPicUrl;
    }

    public void setBannerPostId(String bannerPostId) {
        this.bannerPostId = bannerPostId;
    }
}
