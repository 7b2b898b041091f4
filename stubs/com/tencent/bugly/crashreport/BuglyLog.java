// Stand-in for the Bugly crash-report SDK's BuglyLog (not served by any registry): writes to logcat only.
package com.tencent.bugly.crashreport;

import android.util.Log;


public class BuglyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
