// Stand-in for the Tencent live-streaming SDK's TXLivePushConfig (not served by any registry): holds the push settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;


public class TXLivePushConfig {
    int videoResolution;
    int videoBitrate;
    int minVideoBitrate;
    int maxVideoBitrate;
    boolean autoAdjustBitrate;
    int autoAdjustStrategy;
    int connectRetryCount;
    int connectRetryInterval;
    boolean hardwareAcceleration;
    boolean frontCamera = true;
    Bitmap pauseImg;
    int pauseTime;
    int pauseFps;

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setAutoAdjustStrategy(int strategy) {
        autoAdjustStrategy = strategy;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setHardwareAcceleration(boolean enable) {
        hardwareAcceleration = enable;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }
}
