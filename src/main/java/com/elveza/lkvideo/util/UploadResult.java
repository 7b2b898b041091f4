/*
 * Collects a recording's detection flags: low volume, weak light, no head, face detection
 * unsupported, and whether a tip was shown. reset, which the constructor also runs, sets no-head
 * and weak-light to true and the others to false, so those two report a problem until set false.
 * The hint-named accessors read and write the same fields as the keep-named ones. toString leaves
 * out tipShown.
 */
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
    /**
     * Also exposed as isIncomplete and setIncomplete.
     */
    private boolean keepNoHead;
    private boolean unSupportFaceDT;
    private boolean tipShown;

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
        // Unlike the other flag setters, this one assigns without comparing first.
        this.unSupportFaceDT = unSupportFaceDT;
    }

    // The same flags under the names the record hints use: incomplete is the no-head flag.

    public boolean isLowVolume() {
        return isKeepLowVolume();
    }

    public void setLowVolume(boolean lowVolume) {
        setKeepLowVolume(lowVolume);
    }

    public boolean isWeakLight() {
        return isKeepWeakLight();
    }

    public void setWeakLight(boolean weakLight) {
        setKeepWeakLight(weakLight);
    }

    public boolean isIncomplete() {
        return isKeepNoHead();
    }

    public void setIncomplete(boolean incomplete) {
        setKeepNoHead(incomplete);
    }

    /** Whether a detector tip has been shown since the last reset. */
    public boolean isTipShown() {
        return tipShown;
    }

    public void setTipShown(boolean tipShown) {
        this.tipShown = tipShown;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "isKeepLowVolume=" + keepLowVolume +
                ", isKeepWeakLight=" + keepWeakLight +
                ", isKeepNoHead=" + keepNoHead +
                ", unSupportFaceDT=" + unSupportFaceDT +
                '}';
    }

    /**
     * Restores the starting state for a new recording.
     */
    public void reset() {
        unSupportFaceDT = false;
        // These two start true, so they read as a problem until set false.
        keepNoHead = true;
        keepWeakLight = true;
        keepLowVolume = false;
        tipShown = false;

    }
}
