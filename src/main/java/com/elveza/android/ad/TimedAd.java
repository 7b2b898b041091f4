package com.elveza.android.ad;

/**
 * 限定投放时间段的广告
 */
public interface TimedAd {

    String getStartTime();

    String getEndTime();
}
