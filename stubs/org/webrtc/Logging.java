// Stand-in for the WebRTC library's Logging (no registry serves the WebRTC build these callers use): writes to logcat.
package org.webrtc;

import android.util.Log;


public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
