/*
 * Logging interface used across the ECG code; EcgManager gets its implementation from
 * EcgEnv.createLogger. It offers debug, warn, info, verbose and error calls, taking a tag, message
 * or throwable.
 */
package com.elveza.android.module.launcher.internal.ecg;

/**
 * 日志打印工具的封装
 */
public interface Logger2 {

    /**
     * @param tag 日志标签
     */
    void debug(String tag);

    void debug(String tag, String msg);

    void warn(String tag);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void info(String tag);

    void verbose(String tag, String msg);

    void error(Throwable throwable);

    /**
     * @param tag 日志标签
     * @param msg 错误信息
     */
    void error(String tag, String msg, Throwable throwable);
}
