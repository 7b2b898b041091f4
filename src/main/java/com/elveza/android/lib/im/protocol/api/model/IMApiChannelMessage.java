package com.elveza.android.lib.im.protocol.api.model;

import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_UserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 通道消息子类
 * <p>
 * 定义有独有的字段 <br>
 * {@link #msgId} 转换为 {@link IM_ReceiveChannelMessage#MsgID}, {@link #msgIndexID} 转换为 <br>
 * {@link IM_ReceiveChannelMessage#MsgIndexID} <br>
 * <p>
 * {@link #senderId} 转换为 {@link IM_ReceiveChannelMessage#SenderID}，{@link #channelId} <br>
 * 转换为 {@link IM_ReceiveChannelMessage#ChannelID} <p> {@link #msgContentString} 转换为 <br>
 * {@link IM_ReceiveChannelMessage#Content}，{@link #sendDateTime} 转换为 <br>
 * {@link IM_ReceiveChannelMessage#SendDateTime}，{@link #msgContentType} 转换为 <br>
 * {@link IM_ReceiveChannelMessage#ContentType}
 * <p>
 * {@link #sender} 转换为 {@link IM_ReceiveChannelMessage#Sender}
 *
 */
public class IMApiChannelMessage extends IMApiBaseContentMessage {

    @SerializedName("MsgID")
    public long msgId;
    @SerializedName("MsgIndexID")
    public int msgIndexID;
    @SerializedName("SenderID")
    public String senderId;
    @SerializedName("ChannelID")
    public String channelId;
    @SerializedName("SendDateTime")
    public long sendDateTime;
    @SerializedName("ReceiverID")
    public String receiverId;
    @SerializedName("Ack")
    public String ack;
    @SerializedName("Sender")
    public IMApiUser sender;

    /**
     * Sender is converted only when present. receiverId and ack are not carried over.
     */
    public IM_ReceiveChannelMessage toReceiveChannelMessage() {
        IM_UserInfo sender = null;
        if (this.sender != null) {
            sender = this.sender.toUserInfo();
        }
        // msgId is sent as its decimal string. The (int) cast keeps only the low 32 bits of
        // sendDateTime, so a value above 2147483647 does not survive intact.
        return new IM_ReceiveChannelMessage.Builder()
                .MsgID(String.valueOf(msgId))
                .MsgIndexID((long) msgIndexID)
                .SenderID(senderId)
                .ChannelID(channelId)
                .Content(msgContentString)
                .SendDateTime((int) sendDateTime)
                .ContentType(msgContentType)
                .Sender(sender)
                .build();
    }

}
