// Stand-in for the video-call SDK's client under its short name (not served by any registry): it never logs in, as there is no call server.
package com.soltetra.a;

import android.app.Activity;

public class a_2 {
    private boolean loggedIn;

    public a_2(Activity activity) {
    }

    /** Whether the client is logged in to the call server. */
    public boolean b() {
        return loggedIn;
    }

    /** Logs out and releases the client. */
    public void a() {
        loggedIn = false;
    }
}
