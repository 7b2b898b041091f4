/*
 * Gson-mapped request with Id 0x5a (90). Its DATA carries the session, user and answer
 * identifiers.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class AnswerRequest extends BaseRequest {
    @SerializedName("DATA")
    public AnswerData data;

    public AnswerRequest(String uid, String answerId) {
        id = 0x5a;
        data = new AnswerData(uid, answerId);
    }

    public static class AnswerData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("UID")
        public String uid;
        @SerializedName("AnswerId")
        public String answerId;

        public AnswerData(String uid, String answerId) {
            // The session id is read from WebSocketManager when the object is built, so a request
            // built before a session exists keeps whatever value that field held then.
            this.sessionId = WebSocketManager.sessionId;
            this.uid = uid;
            this.answerId = answerId;
        }
    }
}
