package com.elveza.lkvideo.util;

/**
 * 检测结果
 *
 */
public class UploadResult {
    /**
     * 低音量
     */
    private boolean keepLowVolume;
    /**
     * 弱光源
     */
    private boolean keepWeakLight;
    private boolean keepNoHead;
    private boolean unSupportFaceDT;

    /**
     * A new result starts in the same state as one after reset.
     */
    public UploadResult() {
        reset();
    }

    public boolean isKeepLowVolume() {
        return keepLowVolume;
    }

    public void setKeepLowVolume(boolean keepLowVolume) {
        if (keepLowVolume != this.keepLowVolume) {
            this.keepLowVolume = keepLowVolume;
        }

    }

    public boolean isKeepWeakLight() {
        return keepWeakLight;
    }

    public void setKeepWeakLight(boolean keepWeakLight) {
        if (keepWeakLight != this.keepWeakLight) {
            this.keepWeakLight = keepWeakLight;
        }

    }

    public boolean isKeepNoHead() {
        return keepNoHead;
    }

    public void setKeepNoHead(boolean keepNoHead) {
        if (keepNoHead != this.keepNoHead) {
            this.keepNoHead = keepNoHead;
        }

    }

    public boolean isUnSupportFaceDT() {
        return unSupportFaceDT;
    }

    public void setUnSupportFaceDT(boolean unSupportFaceDT) {
        this.unSupportFaceDT = unSupportFaceDT;
    }

    @Override
    public String toString() {
        // The labels use the getter names rather than the field names.
        return "UploadResult{" +
                "isKeepLowVolume=" + keepLowVolume +
                ", isKeepWeakLight=" + keepWeakLight +
                ", isKeepNoHead=" + keepNoHead +
                ", unSupportFaceDT=" + unSupportFaceDT +
                '}';
    }

    /**
     * After reset, a result reports no head and weak light until those flags are cleared. Low
     * volume and the face detection flag start false.
     */
    public void reset() {
        unSupportFaceDT = false;
        keepNoHead = true;
        keepWeakLight = true;
        keepLowVolume = false;

    }
}
