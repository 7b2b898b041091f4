// Small working replacement for the JLog logging library's Printer (not served by any registry): writes one entry to the console or to the day's log file.
package com.jiongbull.jlog.printer;

import com.jiongbull.jlog.constant.LogLevel;

public interface Printer {
    String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    void printConsole(LogLevel level, String tag, String message, StackTraceElement element);

    void printFile(LogLevel level, String tag, String message, StackTraceElement element);
}
