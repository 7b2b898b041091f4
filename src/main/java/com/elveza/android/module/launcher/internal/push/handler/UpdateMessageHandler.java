package com.elveza.android.module.launcher.internal.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.module.launcher.internal.appupdate.UpdateHelper;
import com.elveza.android.push.messages.EmUpdateMessage;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.model.Payload;
import com.elveza.home.bean.SilenceUpdateData;

/**
 * 更新推送: downloads the pushed version in the background (over wifi only, without progress);
 * UpdateService installs it once the download checks out.
 */
public class UpdateMessageHandler implements MessageHandler<EmUpdateMessage> {

    @Override
    public void handleMessage(Context context, EmUpdateMessage message, Payload payload) {
        if (TextUtils.isEmpty(message.getUrl())) {
            return;
        }
        SilenceUpdateData data = new SilenceUpdateData();
        data.setUpGradeUrl(message.getUrl());
        data.setMd5(message.getMd5());
        data.setVersionName(message.getVersionName());
        UpdateHelper.startUpdateService(context.getApplicationContext(), data, false, true, false);
    }
}
