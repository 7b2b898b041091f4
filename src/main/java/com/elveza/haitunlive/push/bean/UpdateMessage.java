/*
 * A version-update push whose intent names the update service class and carries the download url
 * and the message. It is gated by the system push setting, and a missing setting counts as on.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;

/**
 * 版本更新推送信息实体类
 */
public class UpdateMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.emlive.home.service.UpdateApkService");
        // url is read from the field, which stays null if parse stopped before the fourth field.
        intent.putExtra("url", url);
        intent.putExtra("message", getMsg());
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
