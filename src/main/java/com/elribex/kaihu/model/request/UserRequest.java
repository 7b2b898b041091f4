/*
 * User request with Id 0x8c (140). Its DATA holds only the session id and the user id being
 * queried.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class UserRequest extends BaseRequest {
    @SerializedName("DATA")
    public UserData data;

    public UserRequest(String uid) {
        id = 0x8c;
        data = new UserData(uid);
    }

    public static class UserData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("UID")
        public String uid;

        public UserData(String uid) {
            this.sessionId = WebSocketManager.sessionId;
            this.uid = uid;
        }
    }
}
