package com.elveza.android.lib.h5.log;

import android.util.Log;

/**
 * H5容器的日志: 交给设置的监听者, 未设置时写入Logcat
 */
public class H5Logger {

    public static final String TAG = "H5";

    /**
     * 日志的去处
     */
    public interface LogListener {
        void log(String tag, String msg);
    }

    private static volatile LogListener listener;

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogListener l = listener;
        if (l != null) {
            l.log(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
