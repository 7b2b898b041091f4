/*
 * Builds the same live-room intent as ChannelLiveMessage but is always shown, because isSwitchOn
 * returns true instead of checking following_live.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;
import android.content.Intent;

/**
 * 直播推送信息实体类
 */
public class LiveMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.live.view.activity.LiveActivity");
        intent.putExtra("extraLiveType", 1);
        intent.putExtra("channelId", channelId);
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }
}
