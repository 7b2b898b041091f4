/*
 * Login request with Id 10 that pairs a user id and token with the session id WebSocketManager
 * holds when the request is built.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class LoginRequest extends BaseRequest {
    @SerializedName("DATA")
    public LoginData data;

    public LoginRequest(String uid, String token) {
        id = 10;
        data = new LoginData(uid, token);
    }

    public static class LoginData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("UID")
        public String uid;
        @SerializedName("Token")
        public String token;

        public LoginData(String uid, String token) {
            // If no session has been set yet, this copies the field's current value. If that value
            // is null, Gson leaves the key out by default.
            sessionId = WebSocketManager.sessionId;
            this.uid = uid;
            this.token = token;
        }
    }
}
