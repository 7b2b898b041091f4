// Stand-in for the OPPO push SDK's PushService (not served by any registry): no OPPO push service sends to it, so its callbacks are never called.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;


public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A command message. */
    public void processMessage(Context context, com.heytap.mcssdk.mode.CommandMessage message) {
    }

    /** An app message. */
    public void processMessage(Context context, com.heytap.mcssdk.mode.AppMessage message) {
    }

    /** A data message. */
    public void processMessage(Context context, com.heytap.mcssdk.mode.SptDataMessage message) {
    }
}
