package com.elveza.android.module.launcher.internal.push.handler;

import android.content.Context;

import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.model.Payload;

/**
 * 服务消息推送: opens the message's url.
 */
public class ServiceMessageHandler implements MessageHandler<EmServiceMessage> {

    @Override
    public void handleMessage(Context context, EmServiceMessage message, Payload payload) {
        PushUrlOpener.open(context, message.getUrl());
    }
}
