// Stand-in for the video-call SDK's call controller under its short name (not served by any registry): the connection to the call server always fails.
package com.soltetra.a;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class b_2 {
    private static b_2 instance;

    private Activity activity;
    private String userId;
    private int areaId;
    private String appointment;
    private String photoUrl;
    private String hashCode;

    /** The one controller, bound to the given screen. */
    public static synchronized b_2 b(Activity activity) {
        if (instance == null) {
            instance = new b_2();
        }
        instance.activity = activity;
        return instance;
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    public void d(String userId) {
        this.userId = userId;
    }

    public void c(int areaId) {
        this.areaId = areaId;
    }

    public void e(String appointment) {
        this.appointment = appointment;
    }

    /** Resets the state of an earlier call. */
    public void g() {
        photoUrl = null;
        hashCode = null;
    }

    /** Connects to the call server and queues for a call: there is no server, so nothing reaches the handler. */
    public void a(String serverIp, int port, String userId, String password, Handler handler, int queueId) {
        this.userId = userId;
        Log.w("b_2", "no video-call engine: cannot connect for user " + userId + " in queue " + queueId);
    }

    public void b(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void a(String hashCode) {
        this.hashCode = hashCode;
    }
}
