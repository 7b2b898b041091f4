package com.elveza.avemlivesdkandroid.media;

import project.android.avimageprocessing.output.AudioEncoder;

/**
 * Sends captured PCM frames and capture errors to a PCMOutputHandler instead of an encoder. When
 * the handler is null, everything is dropped.
 */
public class AVEMLiveAudioPCMTransfer extends AudioEncoder {

    private final PCMOutputHandler handler;

    public AVEMLiveAudioPCMTransfer(PCMOutputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void encodeAudioFrame(byte[] input, int offset, int size, long ptsUs) {
        if (handler != null) {
            if (offset != 0) {
                byte[] frame = new byte[size];
                System.arraycopy(input, offset, frame, 0, size);
                input = frame;
            }
            handler.onPCMFrame(input, size, ptsUs);
        }
    }

    @Override
    public void audioCaptureError(int errorCode) {
        if (handler != null) {
            handler.onPCMCaptureError(errorCode);
        }
    }

    public interface PCMOutputHandler {
        void onPCMFrame(byte[] pcm, int pcmLen, long timestamp);

        void onPCMCaptureError(int errorCode);
    }
}
