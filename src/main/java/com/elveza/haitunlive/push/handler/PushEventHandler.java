package com.elveza.haitunlive.push.handler;

import android.content.Context;
import android.content.Intent;

import com.elveza.haitunlive.push.PushManager;
import com.elveza.haitunlive.push.interfaces.IPushMessage;

/**
 * What the live pushes do on this device: a tapped notification opens the message's page (or
 * starts its service, as the update message does); a recovered push link binds the user again.
 */
public class PushEventHandler {

    public static void onNotificationClicked(Context context, IPushMessage msg) {
        Intent intent = msg.fillIntent(context);
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        if (context.getPackageManager().resolveService(intent, 0) != null) {
            context.startService(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** @param isVipRecovery whether the push link came back (the device token may be new) */
    public static void onLocalInterrupt(boolean isVipRecovery) {
        if (isVipRecovery) {
            PushManager.refresh();
        }
    }
}
