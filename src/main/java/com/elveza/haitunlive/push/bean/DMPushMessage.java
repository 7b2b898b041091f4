/*
 * A direct-message push that opens the message activity for target_id and is never suppressed by
 * push settings. The red-packet and system subclasses reuse this intent.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;
import android.content.Intent;

public class DMPushMessage extends LivePushMessage {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_MSG = "message";

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity");
        // target_id is a String, so uid goes in as a string extra.
        intent.putExtra(EXTRA_UID, target_id);
        intent.putExtra(EXTRA_MSG, msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        //私信不受推送开关控制
        return true;
    }

}
