package com.elveza.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;

/**
 * Started when a notification built by EmNotification is tapped; it passes the "push_message"
 * extra to PushUtils.handleMessageClick.
 */
public class EmMessageHandleService extends IntentService {
    public EmMessageHandleService() {
        super("northwind message handle service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent != null) {
            IPushMessage pushMessage = (IPushMessage) intent.getSerializableExtra("push_message");
            // 消息非空
            if(null != pushMessage) {
                PushUtils.handleMessageClick(this, pushMessage);
            }
        }
    }
}
