package com.elveza.android.pm;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears the push message notification once its messages are on screen.
 */
public class PushMessageHelper {

    public static void reset(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NotificationService.notificationId);
        }
    }
}
