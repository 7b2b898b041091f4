package com.elveza.android.module.launcher.internal.push.handler;

import android.content.Context;

import com.elveza.android.push.messages.AdMessage;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.model.Payload;

/**
 * 广告推送: opens the ad's url.
 */
public class AdMessageHandler implements MessageHandler<AdMessage> {

    @Override
    public void handleMessage(Context context, AdMessage message, Payload payload) {
        PushUrlOpener.open(context, message.getUrl());
    }
}
