/*
 * Stream frame request with Id 130. It carries a base64 payload, frame dimensions and flags that
 * say whether video and audio are present, plus the session id taken from WebSocketManager when
 * the request is built.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class StreamRequest extends BaseRequest {
    @SerializedName("DATA")
    public StreamData data;

    /**
     * The parameters pass straight into StreamData. With both flags false, the frame declares
     * neither video nor audio.
     */
    public StreamRequest(String base64, int width, int height, boolean hasVideo, boolean hasAudio) {
        id = 130;
        data = new StreamData(base64, width, height, hasVideo, hasAudio);
    }

    public static class StreamData {

        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("Src")
        public String src;
        @SerializedName("Width")
        public int width;
        @SerializedName("Height")
        public int height;
        @SerializedName("HasVideo")
        public boolean hasVideo;
        @SerializedName("HasAudio")
        public boolean hasAudio;

        public StreamData(String base64, int width, int height, boolean hasVideo, boolean hasAudio) {
            this.sessionId = WebSocketManager.sessionId;
            // The payload length is not checked, so a large frame yields an equally large JSON
            // string.
            this.src = base64;
            this.width = width;
            this.height = height;
            this.hasVideo = hasVideo;
            this.hasAudio = hasAudio;
        }
    }
}
