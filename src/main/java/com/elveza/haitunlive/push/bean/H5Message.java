/*
 * A push message that opens the web page activity at its url with the title hidden. It is gated by
 * the system push setting, and a missing setting counts as on.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;

/**
 * H5页面推送信息实体类
 */
public class H5Message extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.home.view.activity.H5Activity");
        // The url goes in a Bundle that putExtras merges, so the receiver reads it as a plain url
        // extra next to message and isShowTitle.
        Bundle bundle = new Bundle();
        bundle.putString("url", getUrl());
        intent.putExtras(bundle);
        intent.putExtra("message", getMsg());
        intent.putExtra("isShowTitle", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        PushSettingManager.init();
        LiveSettingData liveSettingData = PushSettingManager.getSetting("system");
        if (liveSettingData == null) {
            return true;
        }
        return liveSettingData.isSwitchOn();
    }

}
