/*
 * Defines a push message: parse turns raw data into a message and parseOk reports success,
 * isOutOfDate and isSwitchOn gate it, and the other methods supply notification titles,
 * detail-page text, push type, protocol text and logging fields.
 */
package com.elveza.android.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.push.model.Payload;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Must stay Serializable, since PushDisplayManager reads messages back out of an Intent with
 * getSerializableExtra.
 */
public interface IPushMessage extends Serializable{

    void changeMsg(String key);

    boolean isOutOfDate();

    boolean isSwitchOn(Context context);


    String divide();

    @Nullable
    String showType();

    /**
     * 系统通知栏的标题栏
     */
    String getNotificationTitle(Context context);

    String getPushTitle(Context context);

    boolean appTopNotifyEnabled();

    /**
     * 消息详情页中的标签
     */
    String getShowTag();

    /**
     * 消息详情页详情
     */
    String getShowDetail(boolean hasPushTitle);

    IPushMessage parse(String data);

    boolean parseOk();

    void setPushType(int pushType);

    int getPushType();

    HashMap<String, Object> logEvent(Context context, @NonNull Payload payload);

    void setProtocolText(String text);

    String getProtocolText();
}
