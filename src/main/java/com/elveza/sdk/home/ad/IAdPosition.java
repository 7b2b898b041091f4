package com.elveza.sdk.home.ad;

/**
 * 一个广告位：广告位编号和类型，MarketAdResponse 按这两项查找。
 */
public interface IAdPosition {
    String getAdPositionCode();

    int getAdPositionType();
}
