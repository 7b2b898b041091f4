// Small working replacement for the JLog logging library's Settings (not served by any registry).
package com.jiongbull.jlog;

import android.content.Context;

import com.jiongbull.jlog.constant.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class Settings {
    private Context context;
    private String logDir = "jlog";
    private boolean writeToFile;
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private List<LogLevel> logLevelsForFile = new ArrayList<>();
    private boolean debug = true;
    /** Stack frames of the app's own log wrappers above JLog's calls; this app configures none. */
    private final int packagedLevel = 0;

    public Settings setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Settings setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public String getLogDir() {
        return logDir;
    }

    public Settings writeToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    public boolean isWriteToFile() {
        return writeToFile;
    }

    public Settings setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public Settings setLogLevelsForFile(List<LogLevel> levels) {
        this.logLevelsForFile = levels;
        return this;
    }

    public List<LogLevel> getLogLevelsForFile() {
        return logLevelsForFile;
    }

    public Settings setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getPackagedLevel() {
        return packagedLevel;
    }
}
