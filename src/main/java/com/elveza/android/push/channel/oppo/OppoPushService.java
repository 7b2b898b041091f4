/*
 * Extends the HeyTap PushService so the SDK handles command, app and spt data messages first, then
 * logs each non-null message under the tag "OppoPushService".
 */
package com.elveza.android.push.channel.oppo;

import android.content.Context;

import com.elveza.android.util.log.Logger3;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoPushService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage message) {
        // super runs before the null check, so the SDK still gets null messages and only the log
        // line is skipped.
        super.processMessage(context, message);
        if (message != null) {
            Logger3.log("OppoPushService", "process command message : " + message.toString());
        }
    }

    @Override
    public void processMessage(Context context, AppMessage message) {
        super.processMessage(context, message);
        if (message != null) {
            Logger3.log("OppoPushService", "process app message : " + message.toString());
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context, message);
        if (message != null) {
            Logger3.log("OppoPushService", "process spt data message : " + message.toString());
        }
    }
}
