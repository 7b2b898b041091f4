package com.elveza.android.lib.tracking.core;

/**
 * 崩溃和日志上报的设置
 */
public final class TracklogTrackConfig {

    /**
     * 上报数据的产品标识
     */
    public static volatile String trackTag;

    /**
     * 是否上报崩溃
     */
    public static volatile boolean enabled;

    private TracklogTrackConfig() {
    }
}
