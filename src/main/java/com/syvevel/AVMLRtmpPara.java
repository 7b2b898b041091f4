package com.syvevel;

/**
 * The RTMP output's settings that AVMediaLiveContext hands to the media library: the video bit
 * rate, the frame caches, how often and how far apart it reconnects, and the raw video format fed
 * in.
 */
public class AVMLRtmpPara {
    public int videoBitrate;
    public int maxVideoFrameCacheCount;
    public int maxAudioFrameCacheCount;
    public int reconnectCount;
    public int reconnectInterval;
    public int sendTimeoutSeconds;
    public int videoDataType;

    public AVMLRtmpPara(int videoBitrate, int maxVideoFrameCacheCount, int maxAudioFrameCacheCount, int reconnectCount,
                        int reconnectInterval, int sendTimeoutSeconds, int videoDataType) {
        this.videoBitrate = videoBitrate;
        this.maxVideoFrameCacheCount = maxVideoFrameCacheCount;
        this.maxAudioFrameCacheCount = maxAudioFrameCacheCount;
        this.reconnectCount = reconnectCount;
        this.reconnectInterval = reconnectInterval;
        this.sendTimeoutSeconds = sendTimeoutSeconds;
        this.videoDataType = videoDataType;
    }
}
