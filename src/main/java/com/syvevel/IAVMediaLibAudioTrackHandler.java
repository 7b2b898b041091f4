package com.syvevel;

public interface IAVMediaLibAudioTrackHandler {

    int fetchAudioTrackPCM(int trackId, byte[] buffer, int bufferSize, long timeoutMs);
}
