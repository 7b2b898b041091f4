package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.social.model.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a live room's chat: a viewer's text, a gift, a light, a red packet, or a channel or
 * system notice. {@link #getType()} tells which ("user", "gift", "light", "redPacket", "channel",
 * "system"); the chat list draws each kind its own way.
 */
public class ChatMessageItem implements Serializable {
    public static final String TYPE_USER = "user";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_LIGHT = "light";
    public static final String TYPE_RED_PACKET = "redPacket";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_SYSTEM = "system";

    private String type;
    private String userId;
    private String nickName;
    private String avatarURL;
    private int level;
    private String content;
    private int lightType;
    private boolean reply;
    private String fatherName;
    private String remark;
    private long redPacketId;
    private boolean redPacketSendFromMe;
    private boolean identify;

    private static ChatMessageItem of(String type, String nickName, int level, String userId, String avatarURL, String content) {
        ChatMessageItem item = new ChatMessageItem();
        item.type = type;
        item.nickName = nickName;
        item.level = level;
        item.userId = userId;
        item.avatarURL = avatarURL;
        item.content = content;
        return item;
    }

    public static ChatMessageItem createUserMessage(String nickName, Integer level, String userId, String content) {
        return of(TYPE_USER, nickName, level == null ? 0 : level, userId, null, content);
    }

    /** A viewer's text; a reply names the one it answers in {@code fatherName}. */
    public static ChatMessageItem createUserMessage(String nickName, int level, String userId, String avatarURL,
                                                    String content, boolean reply, String fatherName) {
        ChatMessageItem item = of(TYPE_USER, nickName, level, userId, avatarURL, content);
        item.reply = reply;
        item.fatherName = fatherName;
        return item;
    }

    /** The comments of a short video shown as chat lines. */
    public static List<ChatMessageItem> createUserMessageFromComment(List<CommentInfo> comments) {
        List<ChatMessageItem> items = new ArrayList<>();
        if (comments == null) {
            return items;
        }
        for (CommentInfo comment : comments) {
            Object uid = comment.getUid();
            items.add(of(TYPE_USER, comment.getNickname(), 0, uid == null ? null : String.valueOf(uid), null,
                    comment.getContent()));
        }
        return items;
    }

    public static ChatMessageItem createGiftMessage(String nickName, int level, String userId, String avatarURL, String content) {
        return of(TYPE_GIFT, nickName, level, userId, avatarURL, content);
    }

    public static ChatMessageItem createLightMessage(String nickName, int level, String userId, String avatarURL,
                                                     String content, int lightType) {
        ChatMessageItem item = of(TYPE_LIGHT, nickName, level, userId, avatarURL, content);
        item.lightType = lightType;
        return item;
    }

    /** A red packet; its blessing is kept as the remark, and an authenticated sender is flagged. */
    public static ChatMessageItem createRedPacketMessage(String nickName, String userId, Integer authenticated,
                                                         String blessing, long redPacketId, boolean sendFromMe) {
        ChatMessageItem item = of(TYPE_RED_PACKET, nickName, 0, userId, null, blessing);
        item.remark = blessing;
        item.identify = authenticated != null && authenticated != 0;
        item.redPacketId = redPacketId;
        item.redPacketSendFromMe = sendFromMe;
        return item;
    }

    public static ChatMessageItem createChannelMessage(String content) {
        return of(TYPE_CHANNEL, null, 0, null, null, content);
    }

    public static ChatMessageItem createSystemMessage(String content) {
        return of(TYPE_SYSTEM, null, 0, null, null, content);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getRemark() {
        return remark;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public boolean isRedPacketSendFromMe() {
        return redPacketSendFromMe;
    }

    public boolean isIdentify() {
        return identify;
    }
}
