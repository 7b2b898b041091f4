/*
 * Singleton Logger2 that writes to Android logcat. It prefixes each module tag with its own tag
 * and keeps a minimum level, which LogHelper checks before it calls debug or error.
 */
package com.elribex.kaihu.logger;

import android.util.Log;

public class AndroidLogger implements Logger2 {
    public static final AndroidLogger INSTANCE = new AndroidLogger();
    private String tag = "unknown";
    /**
     * The default threshold is WARN, so debug output stays hidden until setLevel lowers it.
     */
    private int level = Log.WARN;

    public static AndroidLogger getInstance() {
        return INSTANCE;
    }

    private void printLog(int level, String tag, String content) {
        Log.println(level, withTag(tag), content);
    }

    private String withTag(String module) {
        // With tag "unknown" and module "Net", the logcat tag becomes "unknown:Net".
        return tag != null ? tag + ":" + module : module;
    }

    @Override
    public void debug(String tag, String content) {
        printLog(Log.DEBUG, tag, content);
    }

    @Override
    public void error(String tag, String content) {
        // Errors are written at WARN priority, the same level LogHelper checks for them.
        printLog(Log.WARN, tag, content);
    }

    @Override
    public boolean isLoggable(int debugLevel) {
        // A priority is loggable when it is at or above the threshold. With level WARN (5), DEBUG
        // (3) is rejected and WARN (5) passes.
        return level <= debugLevel;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
