package com.elribex.kaihu.logger;

public interface Logger2 {
    void debug(String tag, String content);

    void error(String tag, String content);

    /**
     * 日志级别: {@link android.util.Log#VERBOSE}, {@link android.util.Log#DEBUG}, {@link android.util.Log#INFO},
     * {@link android.util.Log#WARN}, {@link android.util.Log#ERROR}
     */
    void setLevel(int level);

    /**
     * True when a message at this level would be printed under the current setting.
     */
    boolean isLoggable(int level);
}
