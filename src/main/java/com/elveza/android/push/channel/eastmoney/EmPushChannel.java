package com.elveza.android.push.channel.eastmoney;

import android.app.Application;
import android.content.Context;

import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.push.channel.PushChannel;

/**
 * 自有推送通道 (type 0, "android"): the app's own push connection (PushService) needs no token
 * from a phone maker's service, so registering always succeeds; the device tag is the token.
 */
public class EmPushChannel extends PushChannel {

    @Override
    protected void initialize(Application application) {
        channelInfo.setChannelType(ChannelInfo.TYPE_ANDROID);
    }

    @Override
    public void register(Context context, PushConfig2 config, ChannelCallback callback) {
        if (callback != null) {
            callback.onRegisterSuccess(this, config);
        }
    }
}
