package com.elveza.sdk.home.ad;

import com.elveza.sdk.home.HomeEvent;

/**
 * 行情页广告请求（609）的结果事件，ext 为广告位；cache 表示数据来自缓存。首页事件的一种, 首页模块按广告位(tag)接收。
 */
public class MarketAdEvent extends HomeEvent {
    public boolean cache;

    public MarketAdEvent setCache(boolean cache) {
        this.cache = cache;
        return this;
    }
}
