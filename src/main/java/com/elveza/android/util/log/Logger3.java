package com.elveza.android.util.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具: every level goes to android.util.Log under the tag given (DEFAULT_TAG when none is).
 * debug, verbose and trace are written only while the debug switch is on (setDebug).
 * Logger2, Logger and LogUtil hand their calls on to these same methods.
 */
public class Logger3 {

    public static final String DEFAULT_TAG = "EM";

    private static boolean debug = true;

    protected Logger3() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    static void print(int priority, String tag, Object msg, Throwable t) {
        if (!debug && priority < Log.INFO) {
            return;
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + stackTraceOf(t);
        }
        Log.println(priority, tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, text);
    }

    private static void print(int priority, Object msg) {
        if (msg instanceof Throwable) {
            print(priority, DEFAULT_TAG, "", (Throwable) msg);
        } else {
            print(priority, DEFAULT_TAG, msg, null);
        }
    }

    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String getStackTraceString(Throwable t) {
        return stackTraceOf(t);
    }

    public static String format(Throwable t) {
        return stackTraceOf(t);
    }

    // verbose
    public static void verbose(Object msg) { print(Log.VERBOSE, msg); }
    public static void verbose(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void logVerbose(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void trace(Object msg) { print(Log.VERBOSE, msg); }
    public static void trace(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void trace(String tag, Object msg, Throwable t) { print(Log.VERBOSE, tag, msg, t); }

    // debug
    public static void debug(Object msg) { print(Log.DEBUG, msg); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }
    public static void d(Object msg) { print(Log.DEBUG, msg); }
    public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }
    public static void logDebug(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }

    // info
    public static void log(Object msg) { print(Log.INFO, msg); }
    public static void log(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void log(String tag, Object msg, Throwable t) { print(Log.INFO, tag, msg, t); }
    public static void info(Object msg) { print(Log.INFO, msg); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { print(Log.INFO, tag, msg, t); }
    public static void i(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void logInfo(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void logTagged(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void logMessage(Object msg) { print(Log.INFO, msg); }
    public static void print(Object msg) { print(Log.INFO, msg); }
    public static void print(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void write(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void event(Object msg) { print(Log.INFO, msg); }

    // warn
    public static void warn(Object msg) { print(Log.WARN, msg); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Throwable t) { print(Log.WARN, tag, msg, t); }
    public static void logWarn(String tag, Object msg) { print(Log.WARN, tag, msg, null); }

    // error
    public static void error(Object msg) { print(Log.ERROR, msg); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void error(Throwable msg, Throwable t) { print(Log.ERROR, DEFAULT_TAG, msg, t); }
    public static void e(Object msg) { print(Log.ERROR, msg); }
    public static void e(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void logError(Object msg) { print(Log.ERROR, msg); }
    public static void logError(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
    public static void logError(String tag, Object msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void exception(Throwable t) { print(Log.ERROR, t); }
    public static void exception(String tag, Object msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void logException(Throwable t) { print(Log.ERROR, t); }
    public static void logException(String tag, Object msg, Throwable t) { print(Log.ERROR, tag, msg, t); }
    public static void logThrowable(Throwable t) { print(Log.ERROR, t); }
    public static void printException(Throwable t) { print(Log.ERROR, t); }
}
