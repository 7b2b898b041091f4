// Stand-in for the video push SDK's settings (served by no registry): the values AVEMLivePusher reads, set through its setters.
package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AVEMLivePushConfig {
    /** 0 360x640, 1 540x960, 2 720x1280, 3 640x360, 4 960x540, 5 1280x720. */
    public int mVideoResolution = 1;
    public boolean mEnableCustomVideoResolution;
    public int mCustomeVideoWidth;
    public int mCustomeVideoHeight;
    public boolean mDoubleRecordMode;
    public int mDoubleRecordWidth;
    public int mDoubleRecordHeight;
    public int mPushType;
    public int mScreenOritation;
    public int mHomeOrientation;
    /** kbps */
    public int mVideoBitrate = 800;
    public int mVideoFPS = 15;
    public int mVideoEncodeGop = 1;
    public boolean mHardwareAccel;
    public boolean mPauseMute;
    public int mSetHlsSaveFile;
    public boolean mEnableRecord = true;
    public int mP2pVideoWidth = 540;
    public int mP2pVideoHeight = 960;
    /** kbps */
    public int mP2pBitrate = 300;
    public Rect mP2PLocalImageShowPos;
    public Rect mP2PRemoteImageShowPos;
    public int mAudioChannels = 1;
    public int mAudioSample = 44100;
    /** kbps */
    public int mAudioBitrate = 64;
    public boolean mFrontCamera = true;
    public boolean mAutoFocus = true;
    public boolean mTouchFocus;
    public boolean mMuteVideo;
    public boolean mMuteAudio;
    public Bitmap mMuteVideoImg;
    public boolean mHandDraw;
    public float[] mHandDrawColor = {1.0f, 0.0f, 0.0f, 1.0f};
    public int mHandDrawRadius = 5;
    public int mHandDrawType;
    public boolean mStreamTitleImg;
    public int mStreamTitleImgWidth;
    public int mStreamTitleImgHeight;
    public int mConnectRetryCount = 3;
    /** seconds */
    public int mConnectRetryInterval = 3;

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void enableCustomVideoResolution(boolean enable, int width, int height) {
        mEnableCustomVideoResolution = enable;
        mCustomeVideoWidth = width;
        mCustomeVideoHeight = height;
    }

    public void enableDoubleRecordMode(boolean enable, int width, int height) {
        mDoubleRecordMode = enable;
        mDoubleRecordWidth = width;
        mDoubleRecordHeight = height;
    }

    public void setPushType(int pushType) {
        mPushType = pushType;
    }

    public void setScreenOritation(int oritation) {
        mScreenOritation = oritation;
    }

    public void setVideoBitrate(int kbps) {
        mVideoBitrate = kbps;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAccel = enable;
    }

    public void setPauseMute(boolean mute) {
        mPauseMute = mute;
    }

    public void setHlsSaveFile(int value) {
        mSetHlsSaveFile = value;
    }

    public void enableRecord(boolean enable) {
        mEnableRecord = enable;
    }

    public void setP2pEncodeParam(int width, int height, int kbps) {
        mP2pVideoWidth = width;
        mP2pVideoHeight = height;
        mP2pBitrate = kbps;
    }

    public void setHandDrawType(float[] color, int radius, int type) {
        mHandDrawColor = color;
        mHandDrawRadius = radius;
        mHandDrawType = type;
    }
}
