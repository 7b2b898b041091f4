package com.elveza.android.adv2;

/**
 * 广告请求的类型
 *
 * @see AdRequestCall#request(AdRequest)
 */
public enum AdRequestType {
    /**
     * 默认进行缓存相关的请求
     */
    NORMAL,

    /**
     * 优先使用缓存中的广告数据，缓存不存在或过期时返回空结果，并在后台发起网络请求更新缓存
     */
    CACHE,

    /**
     * 只从缓存中获取广告数据
     */
    CACHE_ONLY,

    /**
     * 不走缓存，直接发起网络请求
     */
    NETWORK_ONLY
}
