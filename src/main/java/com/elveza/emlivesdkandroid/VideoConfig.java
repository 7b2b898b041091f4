package com.elveza.emlivesdkandroid;

public class VideoConfig {
    private java.util.List highlightKeywords;
    private String defaultTipMessage;
    private String audioTipsResId;
    private float minVolumeRatio;
    private boolean hardwareDecodeEnabled;
    private java.util.List countdownSeconds;
    private String playCheckMessage;
    private Object proxyHost;
    private Object proxyPort;
    private String audioResId;
    private int skipFrames;
    private int detectDelay;
    private boolean filterEnabled;
    private boolean mirrorPreview;
    private boolean denoise;

    public java.util.List getHighlightKeywords() {
        return highlightKeywords;
    }

    public String getDefaultTipMessage() {
        return defaultTipMessage;
    }

    public String getAudioTipsResId() {
        return audioTipsResId;
    }

    public float getMinVolumeRatio() {
        return minVolumeRatio;
    }

    public boolean isHardwareDecodeEnabled() {
        return hardwareDecodeEnabled;
    }

    public java.util.List getCountdownSeconds() {
        return countdownSeconds;
    }

    public String getPlayCheckMessage() {
        return playCheckMessage;
    }

    public Object getProxyHost() {
        return proxyHost;
    }

    public Object getProxyPort() {
        return proxyPort;
    }

    public String getAudioResId() {
        return audioResId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSkipFrames(int skipFrames) {
        this.skipFrames = skipFrames;
    }

    public void setDetectDelay(int detectDelay) {
        this.detectDelay = detectDelay;
    }

    public void setFaceDetect(boolean faceDetect) {
        this.faceDetect = faceDetect;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setCrop(boolean arg0, int arg1, int arg2) {
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setMirrorPreview(boolean mirrorPreview) {
        this.mirrorPreview = mirrorPreview;
    }

    public void setDenoise(boolean denoise) {
        this.denoise = denoise;
    }

    public boolean customSize;

    public Object resolution;

    public Object customWidth;

    public Object customHeight;

    public boolean flashOn;

    public Object audioSampleRate;

    public Object audioChannels;

    public boolean hdrEnabled;

    public boolean beautyLevel;

    public boolean hardwareEncode;

    public Object debugOverlay;

    public Object filterIndex;

    public Object videoBitrate;

    public Object audioBitrate;

    public Object gopSize;

    public Object frameRate;

    public Object smoothLevel;

    public Object whitenLevel;

    public boolean autoExposure;

    public boolean logEnabled;

    public boolean watermarkBitmap;

    public Object faceDetect;

    public Object autoFocus;

    public Object retryCount;

    public Object frameIndex;

    public Object focusOnTap;

    public boolean cropEnabled;
}
