package com.elveza.android.ad;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.permission.PermissionProvider;

/**
 * 轮播广告条目：图片、跳转地址、统计事件与关闭状态
 */
public interface AdEntry extends WeightedAd, TimedAd, PermissionProvider {

    String getImageUrl();

    String getImageUrl2();

    String getImageUrl3();

    String getJumpUrl();

    String getBuriedPoint();

    EmAppLogEventInfo getShowLogEvent();

    EmAppLogEventInfo getClickLogEvent();

    String getAdId();

    boolean canClose();

    boolean isClosed();

    void close();

    /**
     * Called each time the entry is shown.
     */
    void onShow();
}
