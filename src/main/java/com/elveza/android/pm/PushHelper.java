package com.elveza.android.pm;

import android.content.Context;

/**
 * Brings the push message service up when a push message screen opens, unless push was turned off.
 */
public class PushHelper {

    public static void init(Context context) {
        if (NotificationHelper.isEnabled(context)) {
            new NotificationHelper(context).start();
        }
    }
}
