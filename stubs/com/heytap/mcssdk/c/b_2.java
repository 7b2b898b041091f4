// Stand-in for the OPPO push SDK's push callback under its short name (not served by any registry).
package com.heytap.mcssdk.c;

public class b_2 {
    /** The registration result (code 0 on success, the registration id). */
    public void a(int code, String content) {
    }
}
