/*
 * Wraps a native image-processing pipeline: public methods forward to private native methods, and
 * native code calls back into onVideoDataOutput and callRunnable. An IMediaImageView bound through
 * setImageView supplies the output Surface. Processed frames go to a single
 * IMLImageContextDataOutputListener, set by setImageContextListener or startCaptureVideoData and
 * chosen by output format. runOnImageContext passes its Runnable to the native side through a
 * field, which is the state shared between the Java call and the native callback.
 */
package com.velvavia.image;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class MLImageContext {
	/**
	 * Parameter ids passed as the type argument of setFilterParam, each paired with a float value.
	 */
	public static int ML_FILTER_PARAM_VIEW_RENDER_MODE = 0x100;
	public static int ML_FILTER_PARAM_VIEW_RENDER_ROTATION = 0x101;
	public static int ML_FILTER_PARAM_BEAUTY_SMOOTH = 0x102;
	public static int ML_FILTER_PARAM_BEAUTY_WHITE = 0x103;

	/**
	 * Format codes passed to startCaptureVideoData; onVideoDataOutput compares against them to
	 * pick which listener method receives a frame.
	 */
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE = 0x01;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_RGBA32_BUFFER = 0x02;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_IOS_UIImage = 0x03;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_IOS_SAMPLE_BUFFER = 0x04;
    public static int ML_IMAGE_DATA_OUTPUT_TYPE_ANDROID_BITMAP = 0x05;
    public static int ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P = 0x06;
    public static int ML_IMAGE_DATA_OUTPUT_TYPE_NV21 = 0x07;

	private long mNativeHandle = 0;

	private boolean mInit = false;

	private IMLImageContextDataOutputListener mListener = null;
	private IMediaImageView mView;
	private byte[] mNativeByteBuffer = null;
	private Runnable mImageContextRunnable = null;

	public MLImageContext() {
	}

	/**
	 * Once _nativeInit has succeeded, later calls return true without touching native code, but a
	 * failed attempt leaves mInit false so the next call retries.
	 */
	public boolean init() {
		if (!mInit) {
			mInit = _nativeInit();
		}
		return mInit;
	}

	/**
	 * Clearing mInit lets a later init call run _nativeInit again.
	 */
	public void destroy() {
		_nativeRelease();
		mInit = false;
	}

	/**
	 * Rebinding the same view does nothing. Otherwise the old view is unbound first, so it takes
	 * its surface away from this context before the new view hands over its own; passing null just
	 * detaches.
	 */
	public void setImageView(IMediaImageView view) {
		if (mView == view) {
			return;
		}

		if (mView != null) {
			mView.bindImageContext(null);
		}

		mView = view;

		if (mView != null) {
			mView.bindImageContext(this);
		}
	}

	public boolean setImageSurface(Surface surface){
		return _setImageSurface(surface);
	}

	public boolean setImageSurfaceTexture(SurfaceTexture surfaceTexture){
		return _setImageSurfaceTexture(surfaceTexture);
	}

	public void viewSizeChanged(int w, int h){
		_viewSizeChanged(w, h);
	}

	public void setRenderMode(int mode){
		_setRenderMode(mode);
	}

	public void setVideoRotation(int rotation, boolean enablemirror){
		_setVideoRotation(rotation,enablemirror);
	}

	public void enableRoundCorner(boolean enable, float scale){
		_enableRoundCorner(enable,scale);
	}

	public Object getNativeCameraObject(){
		return _getNativeCameraObject();
	}

	public Bitmap captureViewPicture(){
		return _captureViewPicture();
	}

	// called from native code
	private void onVideoDataOutput(Object data, int width, int height, int format, long pts){
		// Bitmap frames arrive as the data object, a texture id is read from the first four bytes
		// of mNativeByteBuffer, and every other format passes the whole buffer through. With no
		// listener the frame is dropped.
		if (format == ML_IMAGE_DATA_OUTPUT_TYPE_ANDROID_BITMAP) {
			// output bitmap
			if (data != null && mListener != null){
				mListener.onBitmapOutput((Bitmap)data);
			}
		} else if (format == ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE) {
			// texture id is stored big-endian in the first four bytes
			int textureId = ((mNativeByteBuffer[0] << 24) & 0xFF000000) |
					((mNativeByteBuffer[1] << 16) & 0x00FF0000) |
					((mNativeByteBuffer[2] << 8) & 0x0000FF00) |
					((mNativeByteBuffer[3] << 0) & 0x000000FF);
			// The 0xFF masks are needed because Java bytes are signed: byte 0x80 shifted by 0 is
			// 0xFFFFFF80 before masking. For example, bytes 00 00 01 02 give id 258.
			if (mListener != null && mNativeByteBuffer != null){
				mListener.onTextureOutput(textureId, width, height, pts);
			}
		} else {
			if (mListener != null && mNativeByteBuffer != null) {
				mListener.onVideoDataOutput(mNativeByteBuffer, width, height, format, pts);
			}
		}
	}

	public void setImageContextListener(IMLImageContextDataOutputListener listener){
		mListener = listener;
	}

	/**
	 * The listener is replaced before the native start so the first frame can already reach it;
	 * capAudio is only passed through.
	 */
	public boolean startCaptureVideoData(int format, IMLImageContextDataOutputListener listener, boolean capAudio){
		mListener = listener;
		return _startCaptureVideoData(format, capAudio);
	}

	/**
	 * Works only if the native side invokes callRunnable before _runOnImageContext returns,
	 * because the field is cleared right after. A null Runnable returns false without calling
	 * native code.
	 */
	public boolean runOnImageContext(Runnable r){
		if(r != null){
			mImageContextRunnable =r;
			boolean bRet = _runOnImageContext();
			mImageContextRunnable = null;
			return bRet;
		}
		return false;
	}

	// called from native code on the image context thread
	private void callRunnable(){
		if(mImageContextRunnable != null){
			mImageContextRunnable.run();
		}
	}

	public boolean setFilterParam(int type, float value){
		return _setFilterParam(type, value);
	}

	public boolean setImageColorFilter(Bitmap picture){
		return _setImageColorFilter(picture);
	}

	public void stopCaptureVideoData(){
		_stopCaptureVideoData();
	}

	private native boolean _nativeInit();
	private native void _nativeRelease();
	private native boolean _setImageSurfaceTexture(SurfaceTexture surfaceTexture);
	private native boolean _setImageSurface(Surface surface);
	private native void _viewSizeChanged(int w, int h);
	public native boolean _startSurfaceTextureSource();
	public native boolean  _startCameraPreview(boolean vFront, boolean vMirror, int vWidth,int vHeight,int vFps);
	public native boolean  _startBufferSource(int type,int width,int height);
	public native boolean _startPictureSource(Bitmap pic,int vFrameRate,int vKeepSec, int vPlayCount);
	public native void _stopProcess(boolean destroyInOpenGLThread);
	private native void _setRenderMode(int mode);
	private native void _setVideoRotation(int rot, boolean enableMirror);
	private native void  _enableRoundCorner(boolean roundCorner, float scaleRadius);
	private native Object _getNativeCameraObject();
	private native Bitmap _captureViewPicture();
	private native boolean _startCaptureVideoData(int format, boolean capAudio);
	private native void _stopCaptureVideoData();
	private native boolean _runOnImageContext();
	private native boolean _setFilterParam(int type, float value);
	private native boolean _setImageColorFilter(Bitmap picture);
	public native void _clearLastFrame();
}
