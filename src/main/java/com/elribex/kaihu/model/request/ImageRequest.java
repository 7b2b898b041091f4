/*
 * Request with Id 120 that carries an image as a base64 string in "Src", with its pixel width and
 * height and the current session id.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class ImageRequest extends BaseRequest {
    @SerializedName("DATA")
    public ImageData data;

    public ImageRequest(String base64, int width, int height) {
        id = 120;
        data = new ImageData(base64, width, height);
    }

    public static class ImageData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("Src")
        public String src;
        @SerializedName("Width")
        public int width;
        @SerializedName("Height")
        public int height;

        public ImageData(String base64, int width, int height) {
            this.sessionId = WebSocketManager.sessionId;
            // The base64 text is stored as given; neither its encoding nor its size is checked
            // here.
            this.src = base64;
            this.width = width;
            this.height = height;
        }
    }
}
