package com.elveza.haitunlive.push.xiaomi;

import android.content.Context;

import com.elveza.haitunlive.push.handler.PushEventHandler;
import com.elveza.haitunlive.push.interfaces.IPushMessage;
import com.elveza.haitunlive.push.parser.PushMessageParser;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * A tapped Xiaomi notification: its content is the live push text, opened as a tapped live
 * notification is.
 */
public class MiPushClickHandler {

    public static void handleClick(Context context, MiPushMessage miPushMessage) {
        IPushMessage message = PushMessageParser.getInstance().parse(miPushMessage.getContent());
        if (message != null && message.parseOk()) {
            PushEventHandler.onNotificationClicked(context, message);
        }
    }
}
