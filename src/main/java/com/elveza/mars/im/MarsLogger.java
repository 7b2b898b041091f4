package com.elveza.mars.im;

import android.util.Log;

/**
 * The IM service's own log: each line goes to the system log under its tag, marked as the
 * service's so that it can be told apart from the app's other lines.
 */
public class MarsLogger {

    private static final String PREFIX = "[mars] ";

    public static void info(String tag, String msg) {
        Log.i(tag, PREFIX + msg);
    }
}
