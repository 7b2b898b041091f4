// Stand-in for the OPPO push SDK's PushAdapter, its push callback (not served by any registry).
package com.heytap.mcssdk.callback;

public class PushAdapter {
    /** The registration result (code 0 on success, the registration id). */
    public void onRegister(int code, String content) {
    }
}
