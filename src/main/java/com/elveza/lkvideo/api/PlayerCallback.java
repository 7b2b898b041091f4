package com.elveza.lkvideo.api;

import android.graphics.Bitmap;

/**
 * PlayerSession calls these directly from its SDK listener callbacks and from its own state
 * changes.
 */
public interface PlayerCallback {
    void onFrame(Bitmap bitmap);

    void onRecordState(boolean recording);

    void onPrepared();

    void onOpen(String streamUrl);

    void onClosed();

    void onDetached();

    void onSnapshot(Bitmap bitmap);

    /**
     * PlayerSession forwards SDK stream data here unchanged, including type and loop.
     */
    void onData(byte[] data, int type, int loop, long milliseconds);

    /**
     * 中断的回调
     *
     * @param streamUrl 流的地址
     */
    void onStopped(String streamUrl, boolean withError);

    /**
     * 播放状态改变的回调
     *
     * @param playing 是否播放中
     */
    void onPlayingChanged(boolean playing);

    void onScale(float value);

    void onProgressChanged(int volume);

    void onMaxRatio(float ratio);

    void onOffsetChanged(float orientation);

    void onRatioChanged(float ratio);

    void onRatioChanged(float ratio, boolean isStable);

    void onSizeChanged(float speed);

    /**
     * PlayerSession reports two SDK stream event codes through this one method.
     */
    void onStreamError();

    /**
     * 录制进度对应的回调
     */
    void onRecordProgress(int progress);

    void onScaleChanged(float scaleValue);
}
