/*
 * Public-field model that DMMessage.convertToNotificationMsg parses from a system message's
 * content; the four constants are type codes.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * 此Class 用于通知栏转换
 */

public class SystemMsg {
    public static final int MST_TYPE_ROOM_ALL = 1;
    public static final int MST_TYPE_ROOM = 2;
    public static final int MST_TYPE_APP_UPDATE = 3;
    public static final int MSG_TYPE_LINK = 4;

    public int type;            // 消息类型
    public int channel_id;
    public String content;
    public String url;
    public String version;
}
