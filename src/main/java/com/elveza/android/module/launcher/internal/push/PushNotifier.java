package com.elveza.android.module.launcher.internal.push;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Alerts the user to a push message that arrives while the app is open and asks for an in-app
 * notice: plays the system notification sound once.
 */
public class PushNotifier {

    public static void notifyMessage(Context context) {
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            // No sound is available on this device; the message itself is still delivered.
        }
    }
}
