/*
 * Wraps a native noise-suppression instance behind a handle that is created lazily on the first
 * processAudioNS() call, using the sample rate, channel count, level and X-process flag held at
 * that moment. The level and flag setters therefore take effect only before the first process call
 * or after destroy(), which frees the handle and re-arms lazy creation.
 */
package com.elveza.emlivesdkandroid.media;

public class EMLiveAudioNS {

    private int mLevel = 2;
    private int mUseXProcess = 0;

    private int mAudioSampleRate;
    private int mAudioChannel;

    private long mAnsHandle = 0;
    private boolean mInit = false;

    public EMLiveAudioNS(int nSample,int nChannel) {
        mAudioSampleRate = nSample;
        mAudioChannel = nChannel;
    }

    public void setAudioNSProcessLevel(int level) {
        mLevel = level;
    }

    public void setUseXProcess(int bUseX) {
        mUseXProcess = bUseX;
    }


    public int processAudioNS(byte[] outBuffer, int nOutBufferSize, byte[] inBuffer) {
        // mInit is set before the native call, so a failed init (handle 0) is not retried until
        // destroy() resets it.
        if (!mInit) {
            mInit = true;
            mAnsHandle = nativeInitANS(mAudioSampleRate, mAudioChannel, mLevel, mUseXProcess);
        }
        // Without a native instance the input passes through unchanged; both arrays must hold at
        // least nOutBufferSize bytes.
        if (mAnsHandle == 0) {
            System.arraycopy(inBuffer, 0, outBuffer, 0, nOutBufferSize);
            return nOutBufferSize;
        } else {
            return nativeProcessAudioNS(mAnsHandle,outBuffer, nOutBufferSize, inBuffer);
        }
    }

    public void resetANS() {
        if (mAnsHandle != 0) {
            nativeResetANS(mAnsHandle);
        }
    }

    public void destroy() {
        if (mAnsHandle != 0) {
            nativeDestroyANS(mAnsHandle);
            mAnsHandle = 0;
        }
        // Clearing mInit lets the next processAudioNS() create a fresh instance with the current
        // settings.
        mInit = false;
    }

    private native long nativeInitANS(int u32SampleRate,int u32Channel, int level, int bUseX);

    private native int nativeProcessAudioNS(long handle, byte[] arrOutBuff, int u32OutBuffSize, byte[] arrInBuff);

    private native void nativeResetANS(long handle);

    private native void nativeDestroyANS(long handle);
}
