// Small working replacement for the JLog logging library's LogUtils (not served by any registry).
package com.jiongbull.jlog.util;

public class LogUtils {
    /** "a.b.Outer$Inner" gives "Outer". */
    public static String getSimpleClassName(String className) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        int dollar = name.indexOf('$');
        return dollar > 0 ? name.substring(0, dollar) : name;
    }
}
