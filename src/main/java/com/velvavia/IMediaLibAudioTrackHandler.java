package com.velvavia;

public interface IMediaLibAudioTrackHandler {

    int fetchAudioTrackPCM(int trackId, byte[] data, int len, long timestamp);
}
