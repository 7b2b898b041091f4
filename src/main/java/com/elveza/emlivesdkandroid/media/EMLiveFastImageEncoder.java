/*
 * Adapts a texture-driven BaseTableAdapter encoder to the IEMLiveH264Encoder interface.
 * openEncoder() configures and starts it with the stored bitrate, frame rate and GOP, so the
 * setters matter only before opening. encodeFrame() submits a texture and returns the most recent
 * frame delivered asynchronously to onVideoDataOutput(), if there is one. The two sides share the
 * mLast* fields under the object lock, and only the latest output is kept.
 */
package com.elveza.emlivesdkandroid.media;

import project.android.imageprocessing.output.BaseTableAdapter;

public class EMLiveFastImageEncoder implements IEMLiveH264Encoder, BaseTableAdapter.VideoOutputListener {

    private BaseTableAdapter mFastImageEncoder;

    private int mWidth = 0;
    private int mHeight = 0;

    private int mEncodeGOP = 2;
    private int mFps = 25;
    private int mEncodeBitrate = 800 * 1000;

    private byte[] mLastEncodedFrame = null;
    private int mLastEncodedFrameLength = 0;
    private long mLastPts = 0;
    private long mLastDts = 0;
    private boolean mLastConfig = false;

    @Override
    public boolean openEncoder(int nWidth, int nHeight) {
        mFastImageEncoder = new BaseTableAdapter();
        mWidth = nWidth;
        mHeight = nHeight;
        mFastImageEncoder.setRenderSize(nWidth, nHeight);
        mFastImageEncoder.setBitrate(mEncodeBitrate);
        mFastImageEncoder.setFrameRate(mFps);
        mFastImageEncoder.setGop(mEncodeGOP);
        mFastImageEncoder.setVideoOutputListener(this);
        mFastImageEncoder.start();
        return true;
    }

    @Override
    public boolean setEncodeBitrate(int nEncodeBitrate) {
        // Values below 100000 are rejected; an accepted value is stored and read only by
        // openEncoder().
        if (nEncodeBitrate >= 100000) {
            mEncodeBitrate = nEncodeBitrate;
            return true;
        }
        return false;
    }

    @Override
    public boolean setEncodeFPS(int nFPS) {
        // Only 1 to 30 fps is accepted; like the other settings, it is applied at the next
        // openEncoder().
        if (nFPS >= 1 && nFPS <= 30) {
            mFps = nFPS;
            return true;
        }
        return false;
    }

    @Override
    public boolean setEncodeGOP(int nGop) {
        if (nGop > 0) {
            mEncodeGOP = nGop;
            return true;
        }
        return false;
    }

    @Override
    public boolean encodeFrame(byte[] input, int nTextureID, long timestampus, VideoFrame[] output) {
        int textureID = nTextureID;
        // The texture is submitted before taking the lock, and output arrives through
        // onVideoDataOutput(), so this call may return a frame from an earlier texture or none at
        // all.
        mFastImageEncoder.newTextureReady(textureID, null, true, timestampus);
        synchronized (this) {
            // output[0] is written only when a frame is pending; otherwise it keeps whatever the
            // caller put there, while the method still returns true.
            if (mLastEncodedFrame != null) {
                output[0] = new VideoFrame();
                output[0].frameData = mLastEncodedFrame;
                output[0].config = mLastConfig;
                output[0].dts = mLastDts;
                output[0].pts = mLastPts;
                output[0].length = mLastEncodedFrameLength;

                // Clearing the field marks the frame as consumed, so each frame is handed out
                // once.
                mLastEncodedFrame = null;
            }
            return true;
        }
    }

    @Override
    public boolean closeEncoder() {
        // Stops the encoder, detaches this listener and destroys it, in that order; encodeFrame()
        // needs a new openEncoder() afterwards.
        mFastImageEncoder.stop();
        mFastImageEncoder.setVideoOutputListener(null);
        mFastImageEncoder.destroy();
        mFastImageEncoder = null;
        return true;
    }

    @Override
    public void onVideoDataOutput(byte[] frameData, int len, boolean config, boolean eos, long pts, long dts) {
        synchronized (this) {
            // Overwrites any frame encodeFrame() has not yet collected; the array reference itself
            // is stored.
            mLastEncodedFrame = frameData;
            mLastEncodedFrameLength = len;
            mLastPts = pts;
            mLastDts = dts;
            mLastConfig = config;
        }
    }

    @Override
    public void onAudioDataOutput(byte[] bytes, int i, boolean b, long l) {

    }
}
