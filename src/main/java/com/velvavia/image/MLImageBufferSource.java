/*
 * Passes image frames to native code, either as byte buffers through feedInputBuffer or as frames
 * drawn into a SurfaceTexture that native code creates. The object listens to its own texture and
 * forwards each frame with the last recorded size, so the size must be set before texture frames
 * arrive. Every path that hands a frame to native code then calls the optional listener's
 * oneFrameRendered.
 */
package com.velvavia.image;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

public class MLImageBufferSource implements SurfaceTexture.OnFrameAvailableListener{

    public static int ML_IMAGE_BUFFER_INPUT_TYPE_RGBA32 = 1;
    public static int ML_IMAGE_BUFFER_INPUT_TYPE_NV21 = 2;
    public static int ML_IMAGE_BUFFER_INPUT_TYPE_IOS_CVPixelImage = 3;
    public static int ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture = 4;
    private int mBufferType;    //1, rgba32; 2, nv21; 3, iOSCVPixelBuffer; 4, surfacetexture
    private SurfaceTexture mSurfaceTexture;
    /**
     * Width and height sent with each texture frame; they stay 0 until bufferSourceSizeChanged or
     * feedInputBuffer sets them.
     */
    private int mSourceWidth = 0;
    private int mSourceHeight = 0;
    private long mNativeHandle = 0;
    private IMLImageBufferSourceListener mListener = null;
    public MLImageBufferSource(int type) {
        mBufferType = type;
    }

    public interface  IMLImageBufferSourceListener {
        void oneFrameRendered();
    }

    public void setListener(IMLImageBufferSourceListener listener) { mListener = listener; }

    /**
     * Any earlier texture is detached and released before native code creates a new one, so only
     * the newest texture reports frames; returns null when native code gives no texture.
     */
    public Surface createInputSurface() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        mSurfaceTexture = _nativeCreateSurfaceTexture();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(this);
            return new Surface(mSurfaceTexture);
        }
        return null;
    }

    /**
     * Same steps as createInputSurface, but returns the texture itself instead of wrapping it in a
     * Surface.
     */
    public SurfaceTexture createInputSurfaceTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        mSurfaceTexture = _nativeCreateSurfaceTexture();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(this);
            return mSurfaceTexture;
        }
        return null;
    }

    private void release() {
        if (mSurfaceTexture != null) {
            Log.i("MLImageBufferSource","release surface texture");
            mSurfaceTexture.release();
        }
    }

    public void bufferSourceSizeChanged(int width, int height) {
        mSourceWidth = width;
        mSourceHeight = height;
    }

    public void feedInputBuffer(byte[] data, int offset, int limit, int width, int height, long timeStamp) {
        _feedInputBuffer(data, offset, limit, width, height, timeStamp);
        // The buffer's size is recorded after the native feed, so later texture frames reuse it.
        bufferSourceSizeChanged(width,height);
        if (mListener != null) {
            mListener.oneFrameRendered();
        }
    }

    /**
     * Pushes a frame from the current texture with the recorded size without waiting for
     * onFrameAvailable; if no texture was created, null is passed.
     */
    public void forceSurfaceTextureFrame(long timeStamp) {
        _forceNativeSurfaceTextureFrame(mSurfaceTexture, mSourceWidth, mSourceHeight, timeStamp);
        if (mListener != null) {
            mListener.oneFrameRendered();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        _onNativeFrameAvaileble(surfaceTexture,mSourceWidth, mSourceHeight);
        if (mListener != null) {
            mListener.oneFrameRendered();
        }
    }

    private native void _onNativeFrameAvaileble(SurfaceTexture texture, int width, int height);
    private native SurfaceTexture _nativeCreateSurfaceTexture();

    private native void _feedInputBuffer(byte[] data, int offset, int limit, int width, int height, long timeStamp);
    private native void _forceNativeSurfaceTextureFrame(SurfaceTexture texture, int width, int height, long timeStamp);
}
