/*
 * Channel message that also carries the message it quotes, converted together into the
 * socket-layer quote message model.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_ReceiveChannelQuoteMessage;
import com.elveza.android.lib.im.protocol.socket.model.IM_UserInfo;
import com.google.gson.annotations.SerializedName;

public class IMApiChannelQuoteMessage extends IMApiChannelMessage {

    @SerializedName("QuoteMessage")
    public IMApiChannelMessage quoteMessage;

    /**
     * Copies the same fields as toReceiveChannelMessage: msgId becomes a decimal string,
     * msgIndexID widens to long, and sendDateTime is narrowed to int, keeping only its low 32
     * bits.
     */
    public IM_ReceiveChannelQuoteMessage toReceiveChannelQuoteMessage() {
        IM_UserInfo sender = null;
        if (this.sender != null) {
            sender = this.sender.toUserInfo();
        }

        // The quote is converted one level deep as a plain channel message; a null quote leaves
        // QuoteMessage null.
        IM_ReceiveChannelMessage quoteMsg = null;
        if (this.quoteMessage != null) {
            quoteMsg = this.quoteMessage.toReceiveChannelMessage();
        }

        return new IM_ReceiveChannelQuoteMessage.Builder()
                .MsgID(String.valueOf(msgId))
                .MsgIndexID((long) msgIndexID)
                .SenderID(senderId)
                .ChannelID(channelId)
                .Content(msgContentString)
                .SendDateTime((int) sendDateTime)
                .ContentType(msgContentType)
                .Sender(sender)
                .QuoteMessage(quoteMsg)
                .build();
    }

}
