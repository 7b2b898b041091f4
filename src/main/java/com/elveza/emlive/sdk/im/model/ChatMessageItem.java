package com.elveza.emlive.sdk.im.model;

import java.util.List;

public class ChatMessageItem {
    private String userId;

    private String type;
    private boolean redPacketSendFromMe;
    private String nickName;
    private String remark;
    private int level;
    private String content;
    private String avatarURL;
    private int lightType;
    private boolean reply;
    private String fatherName;
    private long redPacketId;
    private boolean identify;

    public static List<ChatMessageItem> createUserMessageFromComment(List arg0) {
        return null;
    }

    public String getType() {
        return type;
    }

    public boolean isRedPacketSendFromMe() {
        return redPacketSendFromMe;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public int getLightType() {
        return lightType;
    }

    public boolean isReply() {
        return reply;
    }

    public String getFatherName() {
        return fatherName;
    }

    public ChatMessageItem createUserMessage(String arg0, int arg1, String arg2, String arg3) {
        return null;
    }

    public static ChatMessageItem createSystemMessage(String arg0) {
        return null;
    }

    public static ChatMessageItem createGiftMessage(String arg0, int arg1, String arg2, String arg3, String arg4) {
        return null;
    }

    public static ChatMessageItem createChannelMessage(String arg0) {
        return null;
    }

    public static Object createUserMessage(String arg0, Integer arg1, String arg2, String arg3) {
        return null;
    }

    public static ChatMessageItem createRedPacketMessage(String arg0, String arg1, Integer arg2, String arg3, long arg4, boolean arg5) {
        return null;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIdentify() {
        return identify;
    }

    public static ChatMessageItem createLightMessage(String arg0, int arg1, String arg2, String arg3, String arg4, int arg5) {
        return null;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
