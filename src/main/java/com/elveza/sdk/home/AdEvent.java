package com.elveza.sdk.home;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 首页广告与点击数的事件：type 区分内容（609 广告、615 点击数等），requestKey 为广告位，tag 为来源。
 */
public class AdEvent extends ResultPoster {
    public String requestKey;
    public String key;
    public String tag;

    public AdEvent setType(int type) {
        this.type = type;
        return this;
    }

    public AdEvent setData(Object data) {
        this.data = data;
        return this;
    }
}
