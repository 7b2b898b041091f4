// Stand-in for the native media library's H.264 output callback (served by no registry): receives the encoded NAL units and raw YUV frames of a peer stream.
package com.syvevel;

public interface AVMediaLiveH264Output {

    /** frameType: 7 SPS, 8 PPS, 5 key frame, 0 other frames. */
    void sendH264Buffer(byte[] data, int len, int width, int height, int frameType);

    void sendYUVBuffer(byte[] data, int width, int height);
}
