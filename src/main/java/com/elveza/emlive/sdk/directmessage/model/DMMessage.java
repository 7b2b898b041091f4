/*
 * Represents one direct message, both as the Gson model for JSON and as a row of the dm_message
 * table in the local ORM. Gson fills MsgID, Content, ContentType, SendDateTime and Sender;
 * local-only columns (sender and receiver ids, send and read state, local send time, owning
 * account) are set through setters. A row is keyed by msg_id together with account_id, so one
 * message id can be stored once per account. convertToNotificationMsg turns the type and content
 * into a dash-joined notification string, and currentVersionIsSupportMsgType reports which content
 * types this code recognises.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.android.util.JsonUtil;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = DMMessage.TABLE_NAME)
public class DMMessage extends TableEntry {

    public static final String TABLE_NAME = "dm_message";

    // msg type
    public static final int MSG_TYPE_UNKNOWN = -1;
    /**
     * Content type codes held in contentType. Both convertToNotificationMsg and
     * currentVersionIsSupportMsgType switch on these exact values, so adding a type means updating
     * both switches.
     */
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_FRIEND_CHANGE = 101;
    public static final int MSG_TYPE_GRAB_REDPACKET = 102;
    public static final int MSG_TYPE_BACK_REDPACKET_INFO = 103;
    public static final int MSG_TYPE_OFFICIAL_ACCOUNTS = 104;
    public static final int MSG_TYPE_USER = 200;
    public static final int MSG_TYPE_AD = 201;
    public static final int MSG_TYPE_GIFT = 300;
    public static final int MSG_TYPE_REDPACKET = 400;

    private static final String MSG_NOTIFICATION_GIFT = "你收到一条礼物消息";

    /**
     * Values for sendState: 0 while sending, 1 on success, negative numbers for kinds of failure.
     * The column default of 0 means a row stored without a state reads back as sending.
     */
    public static final int SEND_STATE_SUCCESS = 1;
    public static final int SEND_STATE_FAIL_TIP_UPDATE = -2;
    public static final int SEND_STATE_IS_THIRE_BLACK = -3;
    public static final int SEND_STATE_IS_YOUR_BLACK = -4;
    public static final int SEND_STATE_FAIL = -1;
    public static final int SEND_STATE_SENDING = 0;

    /**
     * Numeric result codes from 3006 to 3010. Each is a plain constant here, and nothing in this
     * class maps them to a send state.
     */
    public static final int CODE_SEND_DM_TIP_FREQUENCE = 3010;
    public static final int CODE_IS_YOUR_BLACK = 3008;
    public static final int CODE_SEND_DM_TIP_AD = 3009;
    public static final int CODE_SEND_DM_TIP_UPDATE = 3007;
    public static final int CODE_IS_THIRE_BLACK = 3006;

    /**
     * Keys named after the failure send states -2, -3 and -4.
     */
    public static final String KEY_SEND_STATE_FAIL_TIP_UPDATE = "DM_SEND_STATE_FAIL_TIP_UPDATE";
    public static final String KEY_SEND_STATE_FAIL_IS_THIRE_BLACK = "DM_SEND_STATE_FAIL_IS_THIRE_BLACK";
    public static final String KEY_SEND_STATE_FAIL_IS_YOUR_BLACK = "DM_SEND_STATE_FAIL_IS_YOUR_BLACK";

    public static final int READ_STATE_READED = 1;
    public static final int READ_STATE_UNREAD = 0;

    /**
     * Cap and overflow label for an unread count; no method in this class applies them.
     */
    public static final int MAX_UNREAD_UNM = 99;
    public static final String DISPLAY_TEXT_EXCEED_MAX_NUM = "99+";


    /**
     * Half of the union key: the ORM identifies a row by msg_id together with account_id.
     */
    @SerializedName(value = "MsgID")
    @Table.Column(name = "msg_id", isUnionKey = true)
    private long msgID;
    @SerializedName(value = "Content")
    @Table.Column(name = "content")
    private String content;
    @SerializedName(value = "ContentType")
    @Table.Column(name = "content_type")
    private int contentType;
    /**
     * Stored as an int. That can hold an epoch time in seconds, but not in milliseconds, which
     * exceed 2,147,483,647.
     */
    @SerializedName(value = "SendDateTime")
    @Table.Column(name = "send_datetime")
    private int sendDateTime;
    /**
     * Has no Table.Column, so it is parsed from JSON but never stored; senderId is the persisted
     * link to the sender.
     */
    @SerializedName("Sender")
    private DMUser sender;

    @Table.Column(name = "sender_id")
    private String senderId;
    @Table.Column(name = "receiver_id")
    private String receiverId;

    @Table.Column(name = "send_state", defaultValue = "0")
    private int sendState;
    @Table.Column(name = "read_state")
    private int readState;
    /**
     * A long, so it can hold a millisecond timestamp, unlike the int sendDateTime.
     */
    @Table.Column(name = "local_send_time")
    private long localSendTime;

    /**
     * 所属账号
     */
    @Table.Column(name = "account_id", isUnionKey = true)
    private String accountId;

    /**
     * 转为通知的消息格式
     */
    public String convertToNotificationMsg() {
        // Every branch builds five parts joined by "--": type, channel id, text, url and senderId.
        // For a user message with content "hi" and senderId "42" the result is "5--0--hi----42",
        // because the empty url leaves two separators side by side.
        StringBuilder sb = new StringBuilder();
        switch (contentType) {
            case DMMessage.MSG_TYPE_SYSTEM: {
                // A system message carries its own fields as JSON inside content. They are parsed
                // into SystemMsg, and its type, channel_id, content and url fill the first four
                // parts in place of the fixed values.
                SystemMsg systemMsg = JsonUtil.fromJson(content, SystemMsg.class);
                sb.append(systemMsg.type)
                        .append("--")
                        .append(systemMsg.channel_id)
                        .append("--")
                        .append(systemMsg.content)
                        .append("--")
                        .append(systemMsg.url)
                        .append("--")
                        .append(senderId);
            }
            break;

            // These types all use the fixed type 5 and channel 0, with the raw content as the
            // text.
            case DMMessage.MSG_TYPE_FRIEND_CHANGE:
            case DMMessage.MSG_TYPE_GRAB_REDPACKET:
            case DMMessage.MSG_TYPE_BACK_REDPACKET_INFO:
            case DMMessage.MSG_TYPE_USER:
            case DMMessage.MSG_TYPE_REDPACKET:
                sb.append(5)
                        .append("--")
                        .append(0)
                        .append("--")
                        .append(content)
                        .append("--")
                        .append("")
                        .append("--")
                        .append(senderId);
                break;

            // Gift messages show the fixed MSG_NOTIFICATION_GIFT text instead of their own
            // content.
            case DMMessage.MSG_TYPE_GIFT: {
                sb.append(5)
                        .append("--")
                        .append(0)
                        .append("--")
                        .append(MSG_NOTIFICATION_GIFT)
                        .append("--")
                        .append("")
                        .append("--")
                        .append(senderId);
            }
            break;

            // Any other value gets the MSG_UNSUPPORT text. That includes MSG_TYPE_UNKNOWN,
            // MSG_TYPE_OFFICIAL_ACCOUNTS and MSG_TYPE_AD, even though
            // currentVersionIsSupportMsgType returns true for the last two.
            default:
                sb.append(5)
                        .append("--")
                        .append(0)
                        .append("--")
                        .append(MSG_UNSUPPORT)
                        .append("--")
                        .append("")
                        .append("--")
                        .append(senderId);
        }

        return sb.toString();
    }

    public static final String MSG_UNSUPPORT = "当前版本不支持查看该消息，请升级到最新版本";

    /**
     * Returns true only for the nine listed content types. MSG_TYPE_UNKNOWN (-1), or any other
     * value such as 202, matches no case; with no default it returns false.
     */
    public static boolean currentVersionIsSupportMsgType(int msgType) {
        boolean isSupport = false;
        switch (msgType) {
            case MSG_TYPE_SYSTEM:
            case MSG_TYPE_FRIEND_CHANGE:
            case MSG_TYPE_GRAB_REDPACKET:
            case MSG_TYPE_BACK_REDPACKET_INFO:
            case MSG_TYPE_OFFICIAL_ACCOUNTS:
            case MSG_TYPE_USER:
            case MSG_TYPE_AD:
            case MSG_TYPE_GIFT:
            case MSG_TYPE_REDPACKET:
                isSupport = true;
                break;
        }
        return isSupport;
    }


    /**
     * Exposed as Long while the field is a primitive long, so the value is boxed on the way out
     * and unboxed on the way in.
     */
    public Long getMsgID() {
        return msgID;
    }

    public void setMsgID(Long msgID) {
        this.msgID = msgID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public DMUser getSender() {
        return sender;
    }

    public void setSender(DMUser sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getSendDateTime() {
        return sendDateTime;
    }

    public void setSendDateTime(int sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
