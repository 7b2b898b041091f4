/*
 * Parses a trade push of five "^^"-separated fields into account, numeric trade type, title, text
 * and time. It then shapes how the message is shown: the parsed title becomes the push title, a
 * fixed tag labels it, and trade types 1 and 101 switch the show type. Whether it uses the in-app
 * top notification comes from PushConfig, and logEvent records a "trade" tracking event.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.config.PushConfig;

import java.util.HashMap;

/**
 * 交易消息对象
 * 格式：tradeAccount^^tipType^^title^^content^^timestamp
 */
public class TradeMessage extends EmPushMessage {

    private String account;
    private int tradeType;
    private String title;

    @Override
    public String divide() {
        // Each ^ is escaped because a bare ^ in a regex is the start anchor.
        return "\\^\\^";
    }

    @Override
    public IPushMessage parse(String body) {
        try {
            String[] array = body.split(divide());
            account = array[0];
            // A non-numeric type throws, so title, text and time stay unset and isOk becomes
            // false.
            tradeType = Integer.parseInt(array[1]);
            title = array[2];
            msg = array[3];
            dataTime = array[4];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    /**
     * tradeType 为 1 或 101 时显示类型为 "3"
     *
     * @return
     */
    @Override
    public String showType() {
        // Example: tradeType 101 returns "3"; tradeType 2 falls back to the parent's show type.
        if (tradeType == 1 || tradeType == 101) {
            return "3";
        }
        return super.showType();
    }

    @Override
    public boolean appTopNotifyEnabled() {
        return PushConfig.tradeUseAppTopNotify.get();
    }

    @Override
    public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
        HashMap<String, Object> properties = super.logEvent(context, payload);
        Tracking.trackViewSimple(null, getEvent(payload.getType(), "trade"), properties, "click", false);
        return properties;
    }

    @Override
    public String getPushTitle(Context context) {
        // Null when parsing failed before field 2 was read.
        return title;
    }

    @Override
    public String getShowTag() {
        return "交易提醒";
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getAccount() {
        return account;
    }

    public String getTitle() {
        return title;
    }
}
