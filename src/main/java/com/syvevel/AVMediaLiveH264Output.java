package com.syvevel;

public interface AVMediaLiveH264Output {

    void sendH264Buffer(byte[] arg0, int arg1, int arg2, int arg3, int arg4);

    void sendYUVBuffer(byte[] arg0, int arg1, int arg2);

    int outputYuvData(byte[] data, int width, int height, long index, int stride);

    void onEncodeFrame(byte[] data, int len, EncodeFrameType frameType, long timestap);
}
