package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 列表横幅：图片轮播或推荐用户
 */
public class Banner implements Serializable {

    private BannerRe banner_re;

    public BannerRe getBanner_re() {
        return banner_re;
    }

    public boolean isBannerPic() {
        return banner_re != null && banner_re.getRePics() != null && !banner_re.getRePics().isEmpty();
    }

    public boolean isBannerUser() {
        return banner_re != null && banner_re.getReUsers() != null && !banner_re.getReUsers().isEmpty();
    }
}
