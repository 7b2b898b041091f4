/*
 * Receives each tag and message that TrackLog would otherwise send to Logcat.
 */
package com.elveza.android.lib.tracking.core.log;

/**
 * 日志输出
 */
public interface LogWriter {
    void write(String tag, String log);
}
