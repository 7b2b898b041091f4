/*
 * Text message request with Id 20, addressed to a recipient in "To", with the text and a timestamp
 * supplied by the caller.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class MessageRequest extends BaseRequest {
    @SerializedName("DATA")
    private MessageData data;

    public MessageRequest(String text, long timestamp, String to) {
        id = 20;
        // The two constructors take their arguments in different orders: the outer one (text,
        // timestamp, to) and the inner one (to, message, timestamp). Reordering one without the
        // other swaps the serialized values.
        data = new MessageData(to, text, timestamp);
    }

    public static class MessageData {
        @SerializedName("To")
        private String to;
        @SerializedName("Message")
        private String message;
        @SerializedName("Timestamp")
        private long timestamp;
        @SerializedName("SessionId")
        public String sessionId;

        public MessageData(String to, String message, long timestamp) {
            this.to = to;
            this.message = message;
            this.timestamp = timestamp;
            this.sessionId = WebSocketManager.sessionId;
        }
    }
}
