/*
 * Receives callbacks from the MiPush SDK's PushMessageReceiver and logs each message or command
 * result it is given. Pass-through messages, arrival notices, command results and registration
 * results are only logged here.
 */
package com.elveza.haitunlive.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // Pass-through messages are logged at error level and are not parsed or shown to the user.
        Log.e("MiPush", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.i("MiPush", "onNotificationMessageClicked : " + miPushMessage.toString());
        // The click callback is the only one here that does more than log: it passes the context
        // and message to MiPushClickHandler.
        MiPushClickHandler.handleClick(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.i("MiPush", "onNotificationMessageArrived : " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPush", "onCommandResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPush", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
}
