/*
 * Forwards clicks and boundary messages to PushEventHandler. It turns raw message strings into
 * IPushMessage objects and dispatches one only when parsing succeeded and the message's own
 * isSwitchOn allows it.
 */
package com.elveza.haitunlive.push;

import android.content.Context;

import com.elveza.haitunlive.push.interfaces.IPushMessage;

public class LiveMessageReceiver extends AbsMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, IPushMessage msg) {
        if (null != msg) {
            com.elveza.haitunlive.push.handler.PushEventHandler.onNotificationClicked(context, msg);
        }
    }

    @Override
    public void onMessageArrived(Context context, String msg) {
        IPushMessage pushMessage = com.elveza.haitunlive.push.parser.PushMessageParser.getInstance().parse(msg);
        // An unparseable string is dropped without a trace, and a null result from the parser is
        // dropped the same way.
        if (null == pushMessage || !pushMessage.parseOk()) {
            return;
        }
        if (pushMessage.isSwitchOn(context)) {
            // 推送开关打开时才处理该消息
            PushMessageDispatcher.getInstance().dispatch(pushMessage);
        }
    }

    @Override
    public void onLocalInterrupt(boolean isVipRecovery) {
        com.elveza.haitunlive.push.handler.PushEventHandler.onLocalInterrupt(isVipRecovery);
    }

}
