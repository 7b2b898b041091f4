/*
 * Request with Id 0xa0 (160) that describes an uploaded image by key rather than by content. "Src"
 * holds the key, alongside width, height and a type code.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class ImageUploadRequest extends BaseRequest {
    @SerializedName("DATA")
    private ImageUploadData data;

    public ImageUploadRequest(String key, int width, int height, int type) {
        id = 0xa0;
        data = new ImageUploadData(key, width, height, type);
    }

    public static class ImageUploadData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("Src")
        private String src;
        @SerializedName("Width")
        private int width;
        @SerializedName("Height")
        private int height;
        @SerializedName("Type")
        private int type;

        /**
         * src receives the key passed to the outer constructor.
         */
        public ImageUploadData(String src, int width, int height, int type) {
            this.sessionId = WebSocketManager.sessionId;
            this.src = src;
            this.width = width;
            this.height = height;
            this.type = type;
        }
    }
}
