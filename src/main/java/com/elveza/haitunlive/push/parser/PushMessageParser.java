package com.elveza.haitunlive.push.parser;

import android.text.TextUtils;

import com.elveza.haitunlive.push.bean.ChannelLiveMessage;
import com.elveza.haitunlive.push.bean.DMPushMessage;
import com.elveza.haitunlive.push.bean.H5Message;
import com.elveza.haitunlive.push.bean.LiveMessage;
import com.elveza.haitunlive.push.bean.LivePushMessage;
import com.elveza.haitunlive.push.bean.UpdateMessage;
import com.elveza.haitunlive.push.interfaces.IPushMessage;

/**
 * 推送消息解析: a live push is "type--channel id--text--url--sender id" (as
 * DMMessage.convertToNotificationMsg writes it); its type (SystemMsg's 1 all rooms, 2 one room,
 * 3 app update, 4 link, 5 a direct message) picks the message class.
 */
public class PushMessageParser {

    private static final String DIVIDE = "--";

    private static PushMessageParser instance;

    private PushMessageParser() {
    }

    public static synchronized PushMessageParser getInstance() {
        if (instance == null) {
            instance = new PushMessageParser();
        }
        return instance;
    }

    /**
     * @return null for an empty text, one that is no live push, or a type with no message class
     */
    public IPushMessage parse(String msg) {
        if (TextUtils.isEmpty(msg) || !msg.contains(DIVIDE)) {
            return null;
        }
        int type;
        try {
            type = Integer.parseInt(msg.substring(0, msg.indexOf(DIVIDE)).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        LivePushMessage message;
        switch (type) {
            case 1:
                message = new LiveMessage();
                break;
            case 2:
                message = new ChannelLiveMessage();
                break;
            case 3:
                message = new UpdateMessage();
                break;
            case 4:
                message = new H5Message();
                break;
            case 5:
                message = new DMPushMessage();
                break;
            default:
                return null;
        }
        return message.parse(msg);
    }
}
