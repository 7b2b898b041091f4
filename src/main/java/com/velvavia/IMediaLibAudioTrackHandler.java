package com.velvavia;

public interface IMediaLibAudioTrackHandler {

    int fetchAudioTrackPCM(int trackId, byte[] data, int len, long timestamp);

    int outputBitmap(byte[] data, int width, int height, long pts);
}
