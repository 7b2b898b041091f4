package com.velvavia;

/**
 * The audio encoder's settings that MediaLiveContext hands to the media library.
 */
public class MLACodecPara {
    public int codecType;
    public int channels;
    public int sampleRate;
    public int sampleBits;
    public int bitrate;
    public int profile;

    public MLACodecPara(int codecType, int channels, int sampleRate, int sampleBits, int bitrate, int profile) {
        this.codecType = codecType;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.bitrate = bitrate;
        this.profile = profile;
    }
}
