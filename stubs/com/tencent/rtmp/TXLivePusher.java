// Stand-in for the Tencent live-streaming SDK's TXLivePusher (not served by any registry): there is no camera pipeline or streaming stack here, so pushing fails at once with a network error.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;


public class TXLivePusher {
    private ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(int level) {
    }

    public void startCameraPreview(View view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** Streaming is not available: the listener hears a disconnect. */
    public int startPusher(String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_ERR_NET_DISCONNECT, new Bundle());
                }
            }
        });
        return -1;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void switchCamera() {
        config.frontCamera = !config.frontCamera;
    }

    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
        return false;
    }

    public void setMicVolume(float volume) {
    }

    public boolean playBGM(String path) {
        return false;
    }

    public boolean stopBGM() {
        return true;
    }

    public boolean pauseBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return true;
    }

    public boolean setBGMVolume(float volume) {
        return false;
    }
}
