package com.elveza.sdk.home.ad;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 行情页广告请求（609）的结果事件，ext 为广告位；cache 表示数据来自缓存。
 */
public class MarketAdEvent extends ResultPoster {
    public boolean cache;

    public MarketAdEvent setCache(boolean cache) {
        this.cache = cache;
        return this;
    }
}
