package com.elveza.android.securityteam;

import android.content.Context;

/**
 * Stand-in for the security SDK's entry (device risk data and its token): this build holds no
 * security server, so it gives no event data and no token, and SecurityTokenManager falls back
 * to the last token it stored.
 */
public class EMGetter {

    private static Context appContext;

    private EMGetter() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The signed device data for an event; none without the security server.
     */
    public static String onEvent(Context context) {
        return null;
    }

    /**
     * The token the security server issued; none without it.
     */
    public static String getGtoken() {
        return null;
    }
}
