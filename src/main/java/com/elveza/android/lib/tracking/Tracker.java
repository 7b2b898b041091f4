package com.elveza.android.lib.tracking;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点器: 实例即{@link Tracking#getTracker()}(TrackBuilder); 静态方法是上报的简便入口, 交给{@link Tracking}
 */
public abstract class Tracker {

    protected Tracker() {
    }

    /**
     * 设备标识
     */
    public abstract String getDeviceId();

    public static boolean isEnabled() {
        return Tracking.isEnabled();
    }

    /**
     * 上报view上的事件
     */
    public static void track(View view, String eventName, Map<String, Object> params, String eventType, boolean debug) {
        Tracking.trackViewSimple(view, eventName, params == null ? null : new HashMap<>(params), eventType, debug);
    }

    public static void report(View view, String eventName, Map<String, Object> params, String eventType, boolean debug) {
        track(view, eventName, params, eventType, debug);
    }

    /**
     * 上报事件名和事件类型
     */
    public static void track(String eventName, String eventType) {
        Tracking.trackEventWithType(eventName, eventType);
    }

    /**
     * 给view附加参数, 该view的事件带上它
     */
    public static void setExtra(View view, String key, Object value) {
        Tracking.putViewTag(view, key, value);
    }

    /**
     * 设置view标识
     */
    public static void tagView(View view, String conf) {
        Tracking.bindView(view, conf);
    }
}
