package com.elveza.android.push.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.push.PushFlag;

/**
 * The push switches that the older settings screen keeps as one boolean per key, read together.
 */
public class PushSettingHelper {

    /** 重大消息: the only switch that counts while logged out. */
    private static final String KEY_ALL = "notification_all_status";

    /** The login-only switches, with their bit in the status (PushFlag's legacy bits, then 6). */
    private static final String[] LOGIN_KEYS = {
            "notification_gubamessage_status",
            "notification_warning_status",
            "push_combination_on",
            "push_cixingu_on",
            "push_must_see"
    };
    private static final int[] LOGIN_BITS = {1, 2, 3, 4, 6};

    private PushSettingHelper() {
    }

    /**
     * The switches as a bit set (bit 0 重大消息). A key never written counts as on, a login-only
     * one as on only while logged in; while logged out the login-only bits are clear.
     */
    public static int getPushStatus(Context context, boolean loggedIn) {
        SharedPreferences prefs = PushFlag.prefs();
        int status = prefs.getBoolean(KEY_ALL, true) ? 1 : 0;
        if (loggedIn) {
            for (int i = 0; i < LOGIN_KEYS.length; i++) {
                if (prefs.getBoolean(LOGIN_KEYS[i], true)) {
                    status |= 1 << LOGIN_BITS[i];
                }
            }
        }
        return status;
    }
}
