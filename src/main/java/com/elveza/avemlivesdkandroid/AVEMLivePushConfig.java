package com.elveza.avemlivesdkandroid;

public class AVEMLivePushConfig {
    private int videoResolution;
    private int pushType;
    private int screenOritation;
    private int videoBitrate;
    private boolean pauseMute;
    private int hlsSaveFile;
    private int videoEncodeGop;
    private boolean hardwareAcceleration;

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setScreenOritation(int screenOritation) {
        this.screenOritation = screenOritation;
    }

    public boolean enableCustomVideoResolution(boolean arg0, int arg1, int arg2) {
        return false;
    }

    public boolean enableDoubleRecordMode(boolean arg0, int arg1, int arg2) {
        return false;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setPauseMute(boolean pauseMute) {
        this.pauseMute = pauseMute;
    }

    public void setHlsSaveFile(int hlsSaveFile) {
        this.hlsSaveFile = hlsSaveFile;
    }

    public void setVideoEncodeGop(int videoEncodeGop) {
        this.videoEncodeGop = videoEncodeGop;
    }

    public void setHardwareAcceleration(boolean hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public boolean mFrontCamera;

    public boolean mEnableCustomVideoResolution;

    public Object mVideoResolution;

    public Object mCustomeVideoWidth;

    public Object mCustomeVideoHeight;

    public Object mP2pVideoWidth;

    public Object mP2pVideoHeight;

    public Object mP2pBitrate;

    public String mEnableRecord;

    public boolean mPushType;

    public boolean mHardwareAccel;

    public boolean mDoubleRecordMode;

    public Object mDoubleRecordWidth;

    public Object mDoubleRecordHeight;

    public Object mSetHlsSaveFile;

    public Object mHomeOrientation;

    public Object mVideoBitrate;

    public Object mAudioChannels;

    public Object mAudioSample;

    public Object mAudioBitrate;

    public Object mVideoEncodeGop;

    public Object mVideoFPS;

    public Object mConnectRetryCount;

    public Object mConnectRetryInterval;

    public boolean mPauseMute;

    public Object mP2PLocalImageShowPos;

    public Object mP2PRemoteImageShowPos;

    public Object mScreenOritation;

    public Object mMuteVideo;

    public Object mMuteVideoImg;

    public Object mMuteAudio;

    public Object mAutoFocus;

    public Object mTouchFocus;

    public Object mHandDraw;

    public Object mHandDrawColor;

    public Object mHandDrawRadius;

    public Object mHandDrawType;

    public void setHandDrawType(float[] arg0, int arg1, int arg2) {
    }

    public boolean mStreamTitleImg;

    public Object mStreamTitleImgWidth;

    public Object mStreamTitleImgHeight;

    public void setP2pEncodeParam(int arg0, int arg1, int arg2) {
    }

    public boolean enableRecord(boolean arg0) {
        return false;
    }
}
