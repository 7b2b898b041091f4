// Stand-in for the WebRTC library's MediaCodecVideoDecoder (no registry serves the WebRTC build these callers use): no frames are decoded, so the output object is never called.
package org.webrtc;

public class MediaCodecVideoDecoder {
    public interface IOutH264Buffer {
        void InitH264wh(int width, int height);

        void sendOutH264Data(byte[] h264Data, int dataLen);
    }

    private static IOutH264Buffer out;

    public static void setH264OutObject(IOutH264Buffer object) {
        out = object;
    }
}
