/*
 * Request with Id 0x96 (150) that reports uploaded media by reference: image and audio ids plus a
 * base address, under a business id.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class UploadRequest extends BaseRequest {
    /**
     * The field is private but is still serialized by Gson through reflection.
     */
    @SerializedName("DATA")
    private UploadData data;

    public UploadRequest(String userId, String imageId, String audioId, String baseAddress) {
        id = 0x96;
        data = new UploadData(userId, imageId, audioId, baseAddress);
    }

    public static class UploadData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("BizId")
        private String bizId;
        @SerializedName("ImageId")
        private String imageId;
        @SerializedName("AudioId")
        private String audioId;
        @SerializedName("BaseAddress")
        private String baseAddress;

        public UploadData(String userId, String imageId, String audioId, String baseAddress) {
            this.sessionId = WebSocketManager.sessionId;
            // The userId argument is serialized under "BizId", not under "UID" as in the other
            // requests.
            this.bizId = userId;
            this.imageId = imageId;
            this.audioId = audioId;
            this.baseAddress = baseAddress;
        }
    }
}
