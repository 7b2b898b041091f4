/*
 * Runs on the IntentService worker thread when a push notification is tapped, reads the message
 * stored under the "push_message" extra by the notification code and passes it to the click
 * handler.
 */
package com.elveza.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elveza.android.push.util.PushUtils;

public class EmMessageHandleService extends IntentService {
    public EmMessageHandleService() {
        super("northwind message handle service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent != null) {
            // Either message type (push.IPushMessage or push.interfaces.IPushMessage) comes here.
            java.io.Serializable pushMessage = intent.getSerializableExtra("push_message");
            // 消息非空
            if(null != pushMessage) {
                PushUtils.handleMessageClick(this, pushMessage);
            }
        }
    }
}
