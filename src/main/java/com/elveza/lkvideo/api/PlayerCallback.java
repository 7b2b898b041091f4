package com.elveza.lkvideo.api;

import android.graphics.Bitmap;

/**
 * PlayerSession calls these directly from its SDK listener callbacks and from its own state
 * changes; its message handler (PriorityMessageHandler) passes on the detectors' hints (faces,
 * light, blur, volume). A screen or hint panel takes the calls it shows; the others do nothing.
 */
public interface PlayerCallback {
    default void onFrame(Bitmap bitmap) {
    }

    default void onRecordState(boolean recording) {
    }

    default void onPrepared() {
    }

    default void onOpen(String streamUrl) {
    }

    default void onClosed() {
    }

    default void onDetached() {
    }

    default void onSnapshot(Bitmap bitmap) {
    }

    /**
     * PlayerSession forwards SDK stream data here unchanged, including type and loop.
     */
    default void onData(byte[] data, int type, int loop, long milliseconds) {
    }

    /**
     * 中断的回调
     *
     * @param streamUrl 流的地址
     */
    default void onStopped(String streamUrl, boolean withError) {
    }

    /**
     * 播放状态改变的回调
     *
     * @param playing 是否播放中
     */
    default void onPlayingChanged(boolean playing) {
    }

    default void onScale(float value) {
    }

    default void onProgressChanged(int volume) {
    }

    default void onMaxRatio(float ratio) {
    }

    default void onOffsetChanged(float orientation) {
    }

    default void onRatioChanged(float ratio) {
    }

    default void onRatioChanged(float ratio, boolean isStable) {
    }

    default void onSizeChanged(float speed) {
    }

    /**
     * PlayerSession reports two SDK stream event codes through this one method.
     */
    default void onStreamError() {
    }

    /**
     * 录制进度对应的回调
     */
    default void onRecordProgress(int progress) {
    }

    default void onScaleChanged(float scaleValue) {
    }

    default void onFullScreenChanged(boolean isFullScreen) {
    }

    default void onResult(String resultId, boolean play) {
    }

    default void onFinished() {
    }

    default void onBitmapReady(Bitmap bitmap) {
    }

    default void onError(int errId) {
    }

    default void onBitmapCaptured(Bitmap bitmap) {
    }

    default void onStarted() {
    }

    // The detectors' hints, in the order of their message codes.

    default void onTips(String tip) {
    }

    default void onNoFaces() {
    }

    default void onMoreFaces(int count) {
    }

    default void onTooClose(float ratio) {
    }

    default void onTooFar(float ratio) {
    }

    default void onTooCloseEnd(float ratio) {
    }

    default void onSmallFace(float ratio) {
    }

    default void onLargeFace(float ratio) {
    }

    default void onIncomplete() {
    }

    default void onWeakLight(float brightness, boolean weak) {
    }

    default void onBlur(float blur) {
    }

    default void onVolumeTip(boolean show) {
    }

    default void onLowVolume() {
    }
}
