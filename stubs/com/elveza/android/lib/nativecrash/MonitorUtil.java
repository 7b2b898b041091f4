// Stand-in for the native crash monitor (a JNI library that is not in this build): no native signal handler is installed.
package com.elveza.android.lib.nativecrash;

import android.content.Context;
import android.util.Log;

/**
 * Installs the native crash monitor once per process. Without the native library nothing is
 * caught, so no native crash files are written for NativeCrashReporter to send.
 */
public final class MonitorUtil {

    private static boolean initialized;

    private MonitorUtil() {
    }

    public static synchronized void initial(Context context, boolean debuggable) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (debuggable) {
            Log.d("MonitorUtil", "native crash monitor is not in this build");
        }
    }
}
