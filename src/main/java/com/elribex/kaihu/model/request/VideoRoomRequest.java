/*
 * Request with Id 110 that names a video room by numeric id, with the frame width and height and
 * whether video and audio are sent.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

public class VideoRoomRequest extends BaseRequest {
    @SerializedName("DATA")
    public VideoRoomData data;

    /**
     * has2Video and has3Audio become hasVideo and hasAudio in VideoRoomData and are serialized as
     * "HasVideo" and "HasAudio".
     */
    public VideoRoomRequest(long roomId, int width, int height, boolean has2Video, boolean has3Audio) {
        id = 110;
        data = new VideoRoomData(roomId, width, height, has2Video, has3Audio);
    }

    public static class VideoRoomData {
        @SerializedName("SessionId")
        public String sessionId;
        /**
         * roomId is a long, unlike the string ids in the other requests, so it is serialized as a
         * JSON number.
         */
        @SerializedName("RoomId")
        public long roomId;
        @SerializedName("Width")
        public int width;
        @SerializedName("Height")
        public int height;
        @SerializedName("HasVideo")
        public boolean hasVideo;
        @SerializedName("HasAudio")
        public boolean hasAudio;

        public VideoRoomData(long roomId, int width, int height, boolean hasVideo, boolean hasAudio) {
            this.sessionId = WebSocketManager.sessionId;
            this.roomId = roomId;
            this.width = width;
            this.height = height;
            this.hasVideo = hasVideo;
            this.hasAudio = hasAudio;
        }
    }
}
