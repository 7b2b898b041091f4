/*
 * Keeps the parent's direct-message intent but, unlike it, is suppressed when the system push
 * setting is off; a missing setting counts as on.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;

import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;

/**
 * 系统消息推送
 */
public class DMSystemPushMessage extends DMPushMessage {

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
