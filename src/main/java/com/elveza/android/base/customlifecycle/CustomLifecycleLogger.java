/*
 * Sends each custom lifecycle log line to the Listener when one is present, and otherwise to the
 * debug log under the CustomLifecycle tag; CustomLifecycleHelper logs every custom resume and
 * pause here.
 */
package com.elveza.android.base.customlifecycle;

/**
 * 自定义生命周期日志管理
 * <p>
 * 未设置 {@link Listener} 时输出到默认日志
 * </p>
 */
public final class CustomLifecycleLogger {
    private static Listener listener;

    public static void log(String msg) {
        Listener target = listener;
        if (target != null) {
            target.onLog(msg);
        } else {
            com.elveza.android.util.log.Logger2.logDebug("CustomLifecycle", msg);
        }
    }

    /**
     * 日志管理接口，用于获取日志回调
     */
    public interface Listener {
        void onLog(String msg);
    }
}
