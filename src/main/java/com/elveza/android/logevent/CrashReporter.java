/*
 * Builds a text crash report and sends it. reportCrash turns the throwable into a report:
 * PageTracker's status JSON first, then the stack trace, then each cause's trace. It passes the
 * report to LogEventDispatcher.sendCrash and then records the page session through
 * LogEventFacade.recordSession.
 */
package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.AppLogSessionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter {


    public static void reportCrash(String uid, Throwable e, AppLogSessionInfo pageInfo) {
        String stackTrace = getStackTrace(e);
        // A null throwable still sends a report, titled "empty Throwable", and getStackTrace gives
        // it the body "empty CrashStackTrace".
        LogEventDispatcher.sendCrash(uid, e != null ? e.toString() : "empty Throwable", stackTrace);// 发消息，记录下崩溃的日志
        LogEventFacade.recordSession(uid, pageInfo);
    }

    public static String getStackTrace(Throwable t) {
        if (t != null) {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // The page status goes first, so each report shows which activity, fragments and last
            // event were current when the app failed.
            String errorInfo = "错误信息="+PageTracker.getStatusJson();
            printWriter.append(errorInfo);
            t.printStackTrace(printWriter);
            // 提取可能存在的cause
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            // Closing the PrintWriter flushes it into the StringWriter; toString must come after
            // this or text may be missing.
            printWriter.close();

            return result.toString();
        }
        return "empty CrashStackTrace";
    }
}
