// Small working replacement for the JLog logging library's LogLevel (not served by any registry).
package com.jiongbull.jlog.constant;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, WTF, JSON
}
