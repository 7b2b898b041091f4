/*
 * Adapts the audio-frame callback interface into a smaller PCMOutputHandler that receives
 * byte-array frames and capture errors; track flags and ByteBuffer frames are ignored.
 */
package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;

import project.android.imageprocessing.output.isProtectedStock;

public class EMLiveAudioPCMTransfer implements isProtectedStock {

    private PCMOutputHandler mPcmListenner = null;

    public EMLiveAudioPCMTransfer(PCMOutputHandler pcmListenner) {
        mPcmListenner = pcmListenner;
    }

    @Override
    public void encodeAudioFrame(byte[] input, int nOffset, int nSize, long nPTS) {
        if (mPcmListenner != null) {
            // nOffset is not passed on; the handler receives only the array, the size and the
            // timestamp.
            mPcmListenner.onPCMFrame(input, nSize, nPTS);
        }
    }

    @Override
    public void setHasAudioTrack(boolean hasTrack) {

    }

    @Override
    public void audioCaptureError(int errorCode) {
        if (mPcmListenner != null) {
            // Every error is reported as -1, whatever errorCode was received.
            mPcmListenner.onPCMCaptureError(-1);
        }
    }

    @Override
    public void encodeAudioFrame(ByteBuffer byteBuffer, int i, long l) {

    }

    public interface PCMOutputHandler {
        void onPCMFrame(byte[] outData, int nSize, long nPTS);

        void onPCMCaptureError(int errorCode);
    }
}
