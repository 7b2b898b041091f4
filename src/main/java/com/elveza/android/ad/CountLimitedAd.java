package com.elveza.android.ad;

/**
 * 限制每日展示次数的广告
 */
public interface CountLimitedAd {

    /**
     * -1 表示不限次数
     */
    int getMaxCount();

    int getCurrentCountOfDay();
}
