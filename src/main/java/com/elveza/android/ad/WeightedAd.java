package com.elveza.android.ad;

/**
 * 分组并按权重投放的广告
 */
public interface WeightedAd {

    String group();

    int weight();
}
