/*
 * Sends tracking log lines to the LogWriter held by Dispatcher2 when one is set, and otherwise to
 * Logcat at info level. A null tag or message is dropped silently, and log() uses the fixed tag
 * "emTrack".
 */
package com.elveza.android.lib.tracking.core.log;

import android.util.Log;

public class TrackLog {

    public static void logWithTag(String tag, String msg) {

        if (tag == null) {
            return;
        }

        if (msg == null) {
            return;
        }

        LogWriter logWriter = Dispatcher2.getInstance().getLogWriter();
        if (logWriter != null) {
            logWriter.write(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {

        if (msg == null) {
            return;
        }

        LogWriter logWriter = Dispatcher2.getInstance().getLogWriter();
        if (logWriter != null) {
            logWriter.write("emTrack", msg);
        } else {
            Log.i("emTrack", msg);
        }
    }
}
