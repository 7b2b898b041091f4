// Stand-in for the OPPO push SDK's push manager under its short name (not served by any registry): OPPO push is never supported here, so nothing registers.
package com.heytap.mcssdk;

import android.content.Context;


public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** Whether the device supports OPPO push. */
    public static boolean c(Context context) {
        return false;
    }

    /** Registers for push: never answered. */
    public void a(Context context, String appKey, String appSecret, com.heytap.mcssdk.c.b_2 callback) {
    }

    /** Unregisters from push. */
    public void e() {
    }
}
