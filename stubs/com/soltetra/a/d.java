// Stand-in for the video-call SDK's log helper under its short name (not served by any registry): writes to the Android log.
package com.soltetra.a;

import android.util.Log;

public class d {

    public static void a(String message) {
        Log.d("VideoCall", message);
    }
}
