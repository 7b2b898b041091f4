// Stand-in for the Bugly crash-report SDK's CrashReport (not served by any registry): exceptions are logged, not reported anywhere.
package com.tencent.bugly.crashreport;

import android.util.Log;


public class CrashReport {
    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "caught exception", t);
    }
}
