// Stand-in for the video-call SDK's CallController (not served by any registry): there is no call server, so no call is placed or answered.
package com.soltetra.call;

import android.util.Log;

public class CallController {

    /** The last parameter handed on with an end-of-session call. */
    public static int priceCalculator;

    private int queueId = -1;

    public static void videoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        Log.w("CallController", "no video-call engine: call event " + eventType + " for user " + userId + " not sent");
    }

    public int getQueueId() {
        return queueId;
    }
}
