package com.elveza.android.lib.tracking.core.log;

/**
 * 埋点日志的去处: 设置的LogWriter和LogMarker
 */
public final class Dispatcher2 {

    private static final Dispatcher2 INSTANCE = new Dispatcher2();

    private volatile LogWriter logWriter;

    private volatile LogMarker logMarker;

    private Dispatcher2() {
    }

    public static Dispatcher2 getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public LogMarker getLogMarker() {
        return logMarker;
    }

    public void setLogMarker(LogMarker logMarker) {
        this.logMarker = logMarker;
    }
}
