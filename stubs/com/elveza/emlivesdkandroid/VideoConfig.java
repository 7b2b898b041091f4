// Stand-in for the video recording SDK's settings (served by no registry): the values a LiveRenderer is set up with.
package com.elveza.emlivesdkandroid;

public class VideoConfig {
    public int retryCount;
    public int skipFrames;
    /** ms; 0 keeps the default. */
    public int detectDelay;
    public boolean faceDetect;
    public int beautyLevel;
    public boolean crop;
    public int cropX;
    public int cropY;
    public boolean filterEnabled;
    public boolean mirrorPreview;
    public boolean denoise;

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

    public void setCrop(boolean crop, int x, int y) {
        this.crop = crop;
        this.cropX = x;
        this.cropY = y;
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
}
