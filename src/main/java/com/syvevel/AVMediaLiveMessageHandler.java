package com.syvevel;

public interface AVMediaLiveMessageHandler {

    void onMessageCallback(int arg0, int arg1, String arg2);

    int outputBitmap(byte[] data, int width, int height, long ts);

    void outputFrameProcessTooSlow();

    void onPCMCaptureError(int errorCode);

    void onPCMFrame(byte[] pcm, int pcmLen, long timestamp);

    void textureOut(int textureId, int width, int height, long timestamp);
}
