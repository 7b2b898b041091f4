/*
 * A broadcast receiver base that routes three push actions by action string to abstract hooks: a
 * clicked notification, a raw server message, and a message at the boundary between foreground and
 * background. Subclasses supply the hooks, and any other action is ignored.
 */
package com.elveza.haitunlive.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.haitunlive.push.interfaces.IPushMessage;

/**
 * 抽象消息接收者
 */

public abstract class AbsMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.elveza.haitunlive.push.NOTIFICATION_CLICKED".equals(action)) {
            // notification被点击后执行的操作
            IPushMessage msg =
                    (IPushMessage) intent.getSerializableExtra("push_message");
            onNotificationClicked(context, msg);
        } else if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(action)) {
            // 服务端推送的原始信息到达
            String msg = intent.getStringExtra("push_message");
            onMessageArrived(context, msg);
        } else if ("com.elveza.android.push.APP_PROCESS_MESSAGE_ARRIVED".equals(action)) {
            // 应用前后台临界消息到达
            boolean localInterrupt = intent.getBooleanExtra("localInterrupt", false);
            onLocalInterrupt(localInterrupt);
        }
    }

    /**
     * notification被点击
     */
    public abstract void onNotificationClicked(Context context, IPushMessage msg);

    /**
     * 服务端推送的原始信息到达
     */
    public abstract void onMessageArrived(Context context, String msg);

    /**
     * 应用前后台临界消息到达
     */
    public abstract void onLocalInterrupt(boolean isVipRecovery);
}
